/*
 * Turns per-app traffic from a UsageLoader into pie slices, each a label with a fraction. The mode
 * picks whether saved (free) or used bytes are measured, both per app and for the provider's
 * totals. getSlices drops apps under the system-app, zero-byte and minPercent rules and turns the
 * rest into whole percents of the total. It can then add an "Other" slice for the remainder,
 * labelled from the chart's resources.
 */
package com.opera.max.ui.drarino.chart;

import android.util.Pair;

import com.opera.max.core.util.SortOption;
import com.opera.max.core.util.SortOrder;
import com.opera.max.core.web.ApplicationManager;
import com.opera.max.core.web.DataUsage;
import com.opera.max.core.web.TrafficBucket;
import com.opera.max.core.web.UsageLoader;
import com.drarino.max.sdk.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class PieChartModel {
    boolean includeOther;
    final BoostPieChart chart;
    int count;
    /**
     * A fraction of the total, not a percent: 0.05 drops apps under 5%, and 0 turns this filter
     * off.
     */
    float minPercent;
    TrafficMode mode;
    private final UsageLoader provider;
    boolean skipSystemApps;

    public PieChartModel(BoostPieChart chart, UsageLoader provider) {
        this.chart = chart;
        this.mode = TrafficMode.TRAFFIC_SAVED;
        this.minPercent = 0.0f;
        this.skipSystemApps = true;
        this.count = 0;
        this.provider = provider;
    }

    /**
     * Gives free bytes in TRAFFIC_SAVED mode and used bytes otherwise; getSlices splits the totals
     * the same way, so each share is measured against a matching total.
     */
    private long bytesOf(TrafficBucket traffic) {
        if (this.mode == TrafficMode.TRAFFIC_SAVED) {
            return traffic.getFree();
        }
        return traffic.getUsed();
    }

    public final List<Pair<String, Float>> getSlices() {
        // Asks the provider for count entries, sorted by the same metric that bytesOf will read.
        List<TrafficBucket> apps = this.provider.getEntries(this.count, this.mode == TrafficMode.TRAFFIC_SAVED ? new SortOption(SortOrder.BY_FREE, false) : new SortOption(SortOrder.BY_USED, false));
        Iterator<TrafficBucket> iter = apps.iterator();
        DataUsage allApps = this.provider.totals;
        float total = this.mode == TrafficMode.TRAFFIC_SAVED ? allApps.getFree() : allApps.getUsed();
        while (iter.hasNext()) {
            TrafficBucket traffic = iter.next();
            // Removes special UIDs when skipSystemApps is set, and every app with no bytes in the
            // current mode, so neither can become a slice.
            if ((this.skipSystemApps && ApplicationManager.isSpecialUid(traffic.getBucketId())) || bytesOf(traffic) == 0) {
                iter.remove();
            } else if (this.minPercent > 0.0f && bytesOf(traffic) / total < this.minPercent) {
                iter.remove();
            }
        }
        List<Pair<String, Float>> entries = new ArrayList<>();
        int index = 0;
        int currPercent = 0;
        for (TrafficBucket traffic : apps) {
            // The cast truncates to a whole percent, so 33.9% becomes 33 and the named slices can
            // add up to less than their true share.
            int percent = (int) (bytesOf(traffic) / total * 100.0f);
            currPercent += percent;
            // Stops once the running sum of truncated percents passes 100, so the slices never
            // claim more than the whole.
            if (currPercent > 100) {
                break;
            }
            // Example: with includeOther set and count 3, apps at 50, 30 and 20 percent. The first
            // two take this branch. The third reaches the next test with a running sum of 100, is
            // still added, and no Other slice follows.
            if (index < this.count - 1) {
                entries.add(new Pair<>(ApplicationManager.getInstance().getAppLabel(traffic.getBucketId()), Float.valueOf(percent / 100.0f)));
            } else if (!this.includeOther || currPercent >= 100) {
                entries.add(new Pair<>(ApplicationManager.getInstance().getAppLabel(traffic.getBucketId()), Float.valueOf(percent / 100.0f)));
            } else {
                break;
            }
            index++;
        }
        // Other is added only when more than one point is left and at least one percent was
        // counted; a sum of 99 adds nothing.
        if (this.includeOther && 100 - currPercent > 1 && currPercent > 0) {
            entries.add(new Pair<>(this.chart.getContext().getResources().getString(R.string.other), Float.valueOf((100 - currPercent) / 100.0f)));
        }
        return entries;
    }
}

/*
 * Loads per-uid traffic for the current time span and mode, keeping one bucket per uid plus summed
 * totals for a listener. reload replaces the previous UidTrafficTracker with a new one from
 * WebUsageManager. The new tracker sends results through UsageResultDispatcher, uses
 * UsageReloadCallback as its timer, and runs only while the loader is visible. applyResult
 * rebuilds entries and totals from scratch, and getEntries returns the top buckets for a sort
 * option. handleVisibility pauses, resumes or drops the tracker, and SHOW or HIDE needs reload to
 * have run first.
 */
package com.opera.max.core.web;

import android.content.Context;
import android.util.SparseArray;

import com.opera.max.core.AppSettings;
import com.opera.max.core.util.CollectionUtils;
import com.opera.max.core.util.SortOption;
import com.opera.max.core.util.SparseArrays;
import com.opera.max.core.util.TimeSpanProvider;

import java.util.Iterator;
import java.util.List;

public final class UsageLoader implements Marker {
    private UidTrafficTracker loadTask;
    private final SparseArray<TrafficBucket> entries;
    private int mode;
    private final Context context;
    private final TimeSpanProvider timeSpanProvider;
    private final LoadCompleteListener listener;
    protected boolean visible;
    private final WebUsageManager loaderFactory;
    /**
     * Remembered so that a timer-driven reload keeps the filtering the caller last asked for.
     */
    boolean excludeFiltered;
    /**
     * Final and reset in place by applyResult, so anyone holding this reference sees the new
     * totals.
     */
    public final DataUsage totals;

    public UsageLoader(Context context, TimeSpanProvider timeSpanProvider, LoadCompleteListener listener) {
        this.entries = new SparseArray<TrafficBucket>();
        this.mode = -3;
        this.totals = DataUsage.empty();
        this.excludeFiltered = false;
        this.context = context;
        this.timeSpanProvider = timeSpanProvider;
        this.listener = listener;
        this.loaderFactory = WebUsageManager.getInstance(context);
    }

    /**
     * SHOW resumes the tracker and applies any pending result; REMOVE resets and drops it, and
     * tolerates a missing tracker.
     */
    public final void handleVisibility(ViewAction action) {
        switch (action) {
            case SHOW:
                this.visible = true;
                this.loadTask.setRunning(true);
                this.applyResult();
                break;
            case HIDE:
                this.visible = false;
                this.loadTask.setRunning(false);
                break;
            case REMOVE:
                if (this.loadTask != null) {
                    this.loadTask.reset();
                    this.loadTask = null;
                }
                break;
        }
    }

    /**
     * A plain reload turns exclusion of special uids off.
     */
    public final void reload() {
        this.reload(false);
    }

    public final void reload(boolean excludeFiltered) {

        this.excludeFiltered = excludeFiltered;

        if (this.loadTask != null) {
            this.loadTask.reset();
        }

        TrafficRule rule = new TrafficRule(this.mode, AppSettings.getInstance(this.context).getCarrierTypes(), null);

        this.loadTask = this.loaderFactory.getUidTraffic(this.timeSpanProvider.getTimeSpan(), rule, new UsageResultDispatcher(this));

        // The timer is set for every span, and its callback reloads with the current
        // excludeFiltered.
        this.loadTask.setTimer(new UsageReloadCallback(this));
        this.loadTask.setRunning(this.visible);
        this.applyResult();
    }

    final boolean applyResult() {
        if (!this.loadTask.isRunning() || !this.loadTask.isPending())
            return false;
        List<TrafficBucket> list = this.loadTask.readUsage();

        this.entries.clear();
        // Totals are zeroed before summing, so a reload never adds onto old counts.
        this.totals.set(0L, 0L, 0L);

        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            TrafficBucket bucket = (TrafficBucket)iterator.next();
            int uid = bucket.getBucketId();

            // Uids that ApplicationManager treats as special are left out of both entries and
            // totals, but only when excludeFiltered is set.
            if (this.excludeFiltered && ApplicationManager.isSpecialUid(uid))
                continue;

            // If one uid appears in two buckets, put keeps the last bucket, while totals still add
            // both.
            this.entries.put(uid, bucket);
            this.totals.add(bucket);
        }

        if (this.listener != null) {
            this.listener.onLoadComplete();
        }
        return true;
    }

    /**
     * CollectionUtils.topN picks up to limit buckets from the entry values, ordered by sortOption.
     */
    public final List<TrafficBucket> getEntries(int limit, SortOption sortOption) {
        return CollectionUtils.topN(limit, SparseArrays.valuesOf(this.entries), sortOption);
    }
}

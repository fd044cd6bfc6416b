/*
 * Fills a ranking view with up to four apps' traffic for a time span each time it is attached to a
 * window. getTimelineData pulls usage for the span from the stats buffer and builds timeline
 * items. getMergedAppDataUsage folds those items into one per app uid and sorts them.
 * onAttachedToWindow turns the first four into inflated anchor views, each placed by a progress
 * value from RangeNormalizer. The icon cache lives only between attach and detach, and a click
 * opens the daily timeline.
 */
package com.opera.max.flowin;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.AppSettings;
import com.opera.max.core.SettingKey;
import com.opera.max.custom_views.LinkedRankingView;
import com.opera.max.core.util.DataSizeFormatter;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.FloatWindowUtils;
import com.opera.max.core.util.StatsReporter;
import com.opera.max.core.util.TimeSpan;
import com.opera.max.core.web.AppRecord;
import com.opera.max.core.web.ApplicationManager;
import com.opera.max.ui.icons.IconCache;
import com.opera.max.core.web.NetworkState;
import com.opera.max.core.web.TrafficRule;
import com.opera.max.core.web.UsageRange;
import com.opera.max.core.web.StatsBuffer;
import com.opera.max.core.web.ViewHolder;
import com.opera.max.core.web.WebUsageManager;
import com.opera.max.ui.StartTarget;
import com.opera.max.ui.v5.timeline.TimelineBuilder2;
import com.opera.max.ui.v5.timeline.TimelineItem;
import com.opera.max.ui.v5.timeline.TimelineItemApp2;
import com.opera.max.custom_views.ProgressFunction;
import com.drarino.max.sdk.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class FloWinLinkedRankingView extends LinkedRankingView {
    /**
     * Orders items by getDisplayEnd from largest to smallest, so the item whose display end is
     * latest comes first. Equal ends compare as 0, and because Collections.sort is stable such
     * items keep their prior order.
     */
    private static final Comparator<TimelineItemApp2> usageOrder = new Comparator<TimelineItemApp2>() {
        @Override
        public int compare(TimelineItemApp2 lhs, TimelineItemApp2 rhs) {
            if (lhs.getDisplayEnd() < rhs.getDisplayEnd()) return 1;
            if (lhs.getDisplayEnd() == rhs.getDisplayEnd()) return 0;
            return -1;
        }
    };

    /**
     * Defaults to today; setSpan changes it, but the new span is read only at the next attach,
     * when getTimelineData runs.
     */
    private TimeSpan span = TimeSpan.today();
    private IconCache iconCache;

    public FloWinLinkedRankingView(Context context) {
        super(context);
    }

    public FloWinLinkedRankingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloWinLinkedRankingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the daily timeline, reports the event and then tells the controller false,
                // as the used and remaining traffic tiles also do after launching a screen.
                Intent intent = StartActivityIntents.createStartIntent(StartTarget.DailyTimeline);
                ApplicationEnvironment.getAppContext().startActivity(intent);

                StatsReporter.reportFloWinTimelineShow();
                FloWinController.getInstance().onPortraitStateChanged(false);
            }
        });

    }

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
        if (isInEditMode()) return;

        // Created lazily here and released and nulled in onDetachedFromWindow, so each attach gets
        // its own cache.
        if (iconCache == null)
            iconCache = new IconCache(4);

        // Views listed in the inherited anchorViews are removed first, so the rows are rebuilt
        // rather than added to the existing ones.
        int childCount = anchorViews.size();
        List<View> childViews = anchorViews;
        for (int i = 0; i < childCount; i++)
            removeView(childViews.get(i));

		List<TimelineItemApp2> appUsages = getMergedAppDataUsage();

		LayoutInflater inflater = LayoutInflater.from(getContext());

        // The normalizer is built over the whole merged list, not only the four shown, and maps
        // each app's total usage to the progress passed in its layout params.
        ProgressFunction normalizer = new RangeNormalizer(appUsages);

        // show at most four apps
        childCount = appUsages.size();
        for (int i = 0; i < childCount && i < 4; i++) {
            FloWinAnchorView anchorView = (FloWinAnchorView) inflater.inflate(
                    R.layout.flo_win_link_anchor_view, null);

            TimelineItemApp2 item = appUsages.get(i);
            AppRecord app = ApplicationManager.getInstance().getApp(item.getAppId());
            // The same total is formatted and shortened for the tile text and normalised for the
            // row position.
            long value = item.getUsage().getTotal();
            anchorView.setTraffic(FloatWindowUtils.shortenVersion(DataSizeFormatter.format(value)));
            anchorView.setName(app.getLabel());
            anchorView.setIcon(iconCache.getIcon(app.getUid()));
            addView(anchorView, new com.opera.max.custom_views.RankingLayoutParams(normalizer.getProgress(value)));
        }

		// Posted only after all rows are added, so whatever handles the ViewHolder sees the filled
		// view.
		EventBus.post(new ViewHolder(this));
	}

	@Override
	public void onDetachedFromWindow() {
        // Released before super, and nulled so the next onAttachedToWindow builds a fresh cache.
        if (!isInEditMode() && iconCache != null) {
            iconCache.release();
            iconCache = null;
        }

		super.onDetachedFromWindow();
	}

    /**
     * Keys items by uid in a SparseArray: the first item seen for a uid is kept and later ones are
     * merged into it with mergeFrom, so that first item is changed in place. For example, two
     * items for uid 10050 and one for 10020 give two entries. Non-app items and special uids are
     * skipped, and the result is sorted with usageOrder.
     */
    private List<TimelineItemApp2> getMergedAppDataUsage() {
        List<TimelineItemApp2> result = new ArrayList<>();

        List<TimelineItem> items = getTimelineData();

        int itemCount = items.size();
        SparseArray<TimelineItemApp2> uidApps = new SparseArray<>();

        for (int i = 0; i < itemCount; i++) {
            TimelineItem item = items.get(i);
            if (item.isApp()) {
                TimelineItemApp2 appItem = (TimelineItemApp2) item;
                int uid = appItem.getAppId();
                if (ApplicationManager.isSpecialUid(uid))
                    continue;
                TimelineItemApp2 itemApp = uidApps.get(uid);
                if (itemApp == null) {
                    uidApps.put(uid, appItem);
                } else {
                    itemApp.mergeFrom(appItem);
                }
            }
        }

        itemCount = uidApps.size();
        for (int i = 0; i < itemCount; i++) {
            // SparseArray yields values in ascending uid order, which stays the tie order after
            // the stable sort.
            result.add(uidApps.valueAt(i));
        }

        Collections.sort(result, usageOrder);

        return result;
    }

	private List<TimelineItem> getTimelineData() {
        // Wi-Fi items are included only if the SHOW_WIFI_TRAFFIC setting is on.
        boolean includeWifi = AppSettings.getInstance().getSetting(SettingKey.SHOW_WIFI_TRAFFIC);

		TrafficRule rule = TrafficRule.forHosts(
                AppSettings.getInstance().getCarrierTypes());

        HashMap<Long, List<UsageRange>> timeverseRanges = new HashMap<>();
        ArrayList<NetworkState> networkStates = new ArrayList<>();

		// The buffer is drained into the range map and network-state list and then reset, so its
		// contents are handed over in one pass before the timeline is built.
		StatsBuffer buffer = WebUsageManager.getDefaultInstance().getStatsBuffer(span, rule, null);
        buffer.drainTo(timeverseRanges, networkStates);
        buffer.reset();

		return TimelineBuilder2.buildTimeline(timeverseRanges, networkStates, includeWifi);
	}

	public void setSpan(TimeSpan span) {
		this.span = span;
	}
}

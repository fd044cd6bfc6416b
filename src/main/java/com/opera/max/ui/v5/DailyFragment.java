/*
 * Shows a timeline of data usage for a time span and keeps an optional TimeRangeListener told of
 * the saved and used totals for the selected entry. refresh() pushes the current span and day
 * count into the MixedTimeline and updates the empty prompt. When the span includes the present, a
 * TimeManager listener is registered and the timeline gets a done callback, so both snap the span
 * back to today. EventBus QueryInfoHolder events can also replace the span. The content is built
 * in createContent, and releaseContent undoes its registrations.
 */
package com.opera.max.ui.v5;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.TimeSpan;
import com.opera.max.core.util.ViewUtils;
import com.opera.max.core.web.DoneCallback;
import com.opera.max.core.web.IntCallback;
import com.opera.max.core.web.TimeManager;
import com.opera.max.core.web.ViewAction;
import com.opera.max.ui.icons.IconCache;
import com.opera.max.ui.drarino.QueryInfoHolder;
import com.opera.max.ui.v2.BaseV2Fragment;
import com.opera.max.ui.v5.timeline.DataUsageHeader;
import com.opera.max.ui.v5.timeline.FormatChangeListener;
import com.opera.max.ui.v5.timeline.MixedTimeline;
import com.opera.max.ui.v5.timeline.Refreshable;
import com.opera.max.ui.v5.timeline.TimelineRangeListener;
import com.opera.max.ui.v5.timeline.TimelineView;
import com.drarino.max.sdk.R;

public class DailyFragment extends BaseV2Fragment {
    /**
     * TimeManager callback, registered by refresh() only while the span contains now; the int
     * result is ignored, and the span is reset to today if it still includes the present.
     */
    private final IntCallback timeListener = new IntCallback() {
        @Override
        public final void onResult(int result) {
            if (timeSpan.containsNow())
                updateSpan(TimeSpan.today());
        }
    };
    /**
     * Handed to the timeline only for spans that contain now; when the timeline finishes, the span
     * is forced back to today.
     */
    private final DoneCallback dataListener = new DoneCallback() {
        @Override
        public final void onDone()
        {
            updateSpan(TimeSpan.today());
        }
    };
    /**
     * Placeholder span until a factory value, a restored state or createContent's fallback
     * replaces it.
     */
    TimeSpan timeSpan = new TimeSpan(0, 0);
    private int days = 0;
    /**
     * Index into the timeline's spans, set by onFormatChanged and read by notifyListener and the
     * range-change callback.
     */
    int selectedIndex;
    MixedTimeline timeline;
    private View emptyPrompt, rootView;
    private IconCache iconsCache;
    TimeRangeListener listener;
    /**
     * Starts true and tracks the last visibility applied, so updateEmptyPrompt only touches the
     * prompt when the timeline's emptiness changes.
     */
    private boolean emptyVisible = true;
    public DailyFragment() {
    }

    /**
     * Span and day count live only in fields, so after recreation they come back through
     * onSaveInstanceState and onSetup.
     */
    private DailyFragment(TimeSpan timeSpan, int days) {
        this.timeSpan = timeSpan;
        this.days = days;
    }

    public static DailyFragment newInstance(TimeSpan timeSpan, int days) {
        return new DailyFragment(timeSpan, days);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as raw start and end values under TS and TE, so onSetup can rebuild the span with
        // TimeSpan.between.
        outState.putLong("TS", timeSpan.getStart());
        outState.putLong("TE", timeSpan.getEnd());
        outState.putInt("DAYS", days);
    }

    /**
     * Returns true and refreshes only when the new span differs from the current one or none is
     * set; an identical span is a no-op.
     */
    private boolean updateSpan(TimeSpan ts) {
        if (timeSpan == null || !timeSpan.sameAs(ts)) {
            timeSpan = ts;
            refresh();
            return true;
        }
        return false;
    }

    private void refresh() {
        final boolean containsNow = timeSpan.containsNow();

        // Removing before adding keeps at most one registration across repeated refreshes and
        // drops it once the span no longer contains now.
        TimeManager.getInstance().removeListener(timeListener);
        if (containsNow)
            TimeManager.getInstance().addListener(timeListener);

        // Before createContent runs there is no timeline, so only the TimeManager registration is
        // updated.
        if (timeline != null) {
            timeline.showTimeSpan(timeSpan, days, containsNow ? dataListener : null);
            updateEmptyPrompt();
        }
    }

    @Override
    public final void onSetup(Bundle savedInstanceState) {
        iconsCache = new IconCache(32);
        // A saved state overrides the span and day count given to newInstance.
        if (savedInstanceState != null) {
            timeSpan = TimeSpan.between(savedInstanceState.getLong("TS"),
                    savedInstanceState.getLong("TE"));
            days = savedInstanceState.getInt("DAYS");
        }
    }

    @Override
    protected final View createContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.v5_fragment_daily, container, false);
        ViewUtils.applyStyle(rootView);
        emptyPrompt = rootView.findViewById(R.id.v5_timeline_empty_prompt);
        timeline = (MixedTimeline) rootView.findViewById(R.id.v5_card_mixed_timeline);
        // Forwards range totals only when the changed range is the selected span, so updates for
        // other entries are not reported.
        timeline.setGroupDataUsageChangedListener(new TimelineRangeListener() {
            @Override
            public final void onTimelineRangeChanged(TimeSpan ts, long saved, long used) {
                if (ts.sameAs(timeline.getSpanAt(selectedIndex)) && listener != null)
                    listener.onSelected(ts, saved, used);
            }
        });
        timeline.setListener(new Refreshable() {
            @Override
            public final void refresh() {
                updateEmptyPrompt();
                notifyListener();
            }
        });
        timeline.setViewListener(new FormatChangeListener() {
            @Override
            public final void onFormatChanged(int index) {
                selectedIndex = index;
                notifyListener();
            }
        });

        timeline.setIconsCache(iconsCache);

        // Falls back to today if no span was supplied or restored.
        if (timeSpan == null)
            timeSpan = TimeSpan.today();

        refresh();
        notifyListener();

        // Pairs with the unregister in releaseContent so onEvent only runs while content exists.
        EventBus.register(this);
        return rootView;
    }

    public final void setListener(TimeRangeListener listener) {
        this.listener = listener;
    }

    /**
     * Reports the selected span's totals; nothing is sent when no header exists yet for that span.
     */
    final void notifyListener() {
        if (listener != null) {
            final TimeSpan span = timeline.getSpanAt(selectedIndex);
            final DataUsageHeader header = timeline.findHeader(span);
            if (header != null)
                listener.onSelected(span, header.getSaved(), header.getUsed());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchVisibility(ViewAction.HIDE);
    }

    @Override
    public final void onShown() {
        dispatchVisibility(ViewAction.SHOW);
    }

    /**
     * Undoes createContent's registrations and tells the timeline view to REMOVE; onPause sends
     * HIDE and onShown sends SHOW through the same path.
     */
    @Override
    protected final void releaseContent() {
        EventBus.unregister(this);
        TimeManager.getInstance().removeListener(timeListener);
        if (timeline != null)
            timeline.setListener(null);
        dispatchVisibility(ViewAction.REMOVE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The icon cache is built in onSetup and outlives the content views, so it is released
        // only here.
        if (iconsCache != null) {
            iconsCache.release();
            iconsCache = null;
        }
    }

    private void dispatchVisibility(ViewAction action) {
        final View view = getView();
        assert (view != null);
        if (view != null) {
            final TimelineView timelineView = (TimelineView) view.findViewById(R.id.v5_card_mixed_timeline);
            assert (timelineView != null);
            if (timelineView != null)
                timelineView.applyState(action);
        }
    }

    final void updateEmptyPrompt() {
        final boolean empty = timeline.isEmpty();
        if (empty != emptyVisible) {
            emptyVisible = empty;
            emptyPrompt.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public final int getTitleId() {
        return R.string.v2_tab_title_daily;
    }

    @Override
    public final int getIconId() {
        return R.drawable.daily_tab_icon;
    }

    /**
     * An EventBus event that replaces the span with the holder's info; an identical span changes
     * nothing.
     */
    public void onEvent(QueryInfoHolder holder) {
        updateSpan(holder.info);
    }
}

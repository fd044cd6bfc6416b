/*
 * Holds one time range of the timeline and its items, loaded through a StatsBuffer that the
 * timeline creates. startFetch sets the range and filter, then calls subscribe, which replaces any
 * loader and, if the group is visible, starts it and builds the items at once. Later data arrives
 * through dataListener, whose updateItems call refreshes the adapter on change. setVisible starts
 * or stops the loader, and unsubscribe discards it. updateItems rebuilds the list, adds
 * connection, installation and gap markers, then sets the load state and totals.
 */
package com.opera.max.ui.v5.timeline;

import com.opera.max.core.util.TimeSpan;
import com.opera.max.core.web.AbstractUsageTracker;
import com.opera.max.core.web.AppRecord;
import com.opera.max.core.web.ApplicationManager;
import com.opera.max.core.web.DoneCallback;
import com.opera.max.core.web.MainThreadDispatcher;
import com.opera.max.core.web.NetworkState;
import com.opera.max.core.web.StatsBuffer;
import com.opera.max.core.web.UidRegistry;
import com.opera.max.core.web.UsageRange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class TimelineGroup {
    private static final boolean assertionsOff = !TimelineView.class.desiredAssertionStatus();

    final TimelineView timeline;
    private final MainThreadDispatcher dataListener;
    private LoadState state;
    /**
     * Null until the first build; getItemCount treats null as empty.
     */
    private List<TimelineItem> items;
    /**
     * Null means an open range, which isUnbounded treats like a range containing now.
     */
    private TimeSpan range;
    private StatsBuffer loader;
    private DoneCallback filter;
    private boolean visible;
    /**
     * Sum of free usage over app items; getTotal returns the total-usage sum instead.
     */
    private long totalValueA;
    private long totalValueB;
    /**
     * The largest single app total, which the adapter passes to each app view.
     */
    private long peakValue;

    TimelineGroup(TimelineView timelineView) {
        timeline = timelineView;
        state = LoadState.EMPTY;
        // Refreshes the adapter only when updateItems actually rebuilt the list.
        dataListener = new MainThreadDispatcher() {
            @Override
            public final void onDispatch(AbstractUsageTracker ignored) {
                if (updateItems()) {
                    timeline.refreshAdapter();
                }
            }
        };
    }

    /**
     * The byte argument is ignored, so this behaves exactly like the one-argument constructor.
     */
    TimelineGroup(TimelineView timelineView, byte ignored) {
        this(timelineView);
    }

    /**
     * Marks the group FETCHING before any data arrives; if subscribing already rebuilt the items,
     * that state is replaced and the adapter refreshed.
     */
    public final void startFetch(TimeSpan timeRange, DoneCallback rangeFilter) {
        state = LoadState.FETCHING;
        range = timeRange;
        filter = rangeFilter;

        if (subscribe())
            timeline.refreshAdapter();
    }

    public final TimeSpan getRange() {
        return range;
    }

    public final TimelineItem getItem(int position) {
        // Callers must pass a position below getItemCount, and items is null before the first
        // build.
        if (!assertionsOff && position >= items.size()) {
            throw new AssertionError();
        }

        return items.get(position);
    }

    public final LoadState getState() {
        return state;
    }

    public final int getItemCount() {
        return items == null ? 0 : items.size();
    }

    final boolean updateItems() {
        boolean didChange = false;

        // Rebuilds only when a loader exists, its data is ready, and it is pending or the timeline
        // needs a reload or is loaded; the timeline-wide reload flag is cleared here.
        if (loader != null && (loader.isPending() || timeline.mReloadRequired || timeline.mLoaded) && loader.isReady()) {
            didChange = true;
            timeline.mReloadRequired = false;

            final Map<Long, List<UsageRange>> usageData = new HashMap<>();
            final ArrayList<NetworkState> networkStates = new ArrayList<>();
            // Drains the buffered usage, keyed by Long, and the network states into fresh
            // collections, which buildItems turns into items.
            loader.drainTo(usageData, networkStates);

            items = timeline.buildItems(usageData, networkStates, timeline.mShowWifiTraffic);

            // For a range reaching now, the current connection state is put first unless it is
            // CONNECTED_TO_OTHER.
            if (isUnbounded() && !timeline.mConnectionState.isConnectedToOther()) {
                items.add(0, new TimelineItemConnection(TimeSpan.currentTimeMillis(), timeline.mConnectionState));
            }

            markTopApps();

            final long timelineOrigin = timeline.getTimelineOrigin();

            // When the timeline origin falls in this loader's range, the list ends with an
            // installation marker; otherwise a non-empty usage set is closed by a zero-length gap.
            if (timelineOrigin > 0 && loader.source != null && loader.source.contains(timelineOrigin)) {
                if (!items.isEmpty()) {
                    final TimelineItem lastItem = items.get(items.size() - 1);
                    // The gap begins at the earlier of the origin and the last item's start.
                    final long gapBeginTime = Math.min(timelineOrigin, lastItem.getDisplayStart());

                    // The minimum gap is one minute in daily format and one day otherwise; for
                    // example, daily with origin 10:00 and last item 10:05 gives a 5-minute gap,
                    // which is added.
                    long minGapDuration = timeline.getFormat() == TimelinePeriod.DAILY ? 60 * 1000 : 24 * 60 * 60 * 1000;
                    boolean addAppInstaionGap = lastItem.getDisplayStart() - gapBeginTime >= minGapDuration;

                    if (addAppInstaionGap) {
                        // The gap is added only after an app, state-change or installation item.
                        addAppInstaionGap = lastItem.isApp() || lastItem.isStateChange() || lastItem.isAppInstallation();
                    }

                    if (addAppInstaionGap) {
                        items.add(new TimelineItem(
                                gapBeginTime,
                                lastItem.getDisplayStart()));
                    }

                    items.add(TimelineItemAppInstallation.create(gapBeginTime));
                } else {
                    items.add(TimelineItemAppInstallation.create(timelineOrigin));
                }
            } else if (!usageData.isEmpty()) {
                // The gap starts at the last item's start, at the loader range's start when there
                // are no items, and at now when neither is available.
                long gapBeginTime = TimeSpan.currentTimeMillis();

                if (!items.isEmpty()) {
                    gapBeginTime = items.get(items.size() - 1).getDisplayStart();
                }else if (loader.source != null) {
                    gapBeginTime = loader.source.getStart();
                }

                items.add(new TimelineItem(
                        gapBeginTime,
                        gapBeginTime));
            }

            // A bounded group holding only an installation marker whose isInstallation is true
            // counts as EMPTY.
            final boolean emptyInstallationOnly = !isUnbounded() && items.size() == 1 &&
                    items.get(0).isAppInstallation() &&
                    ((TimelineItemAppInstallation) items.get(0)).isInstallation();

            state = !items.isEmpty() && !emptyInstallationOnly ? LoadState.HAS_DATA : LoadState.EMPTY;

            computeTotals();
        }

        return didChange;
    }

    /**
     * Only for a range reaching now: non-special app items with VPN active are highlighted when
     * the registry holds their AppRecord's storage key. Once a uid is highlighted, its later items
     * are left untouched.
     */
    private void markTopApps() {
        if (isUnbounded()) {
            // Mark the top apps
            Set found = new HashSet<>();
            ApplicationManager manager = ApplicationManager.getInstance();
            UidRegistry registry = UidRegistry.getInstance();

            for (TimelineItem item : items) {
                if (item.isApp()) {
                    TimelineItemApp2 app = (TimelineItemApp2) item;
                    if (!ApplicationManager.isSpecialUid(app.getAppId()) && app.isVpnActive()) {
                        AppRecord appRecord = manager.getApp(app.getAppId());
                        if (appRecord != null && !found.contains(appRecord.getUid())) {
                            boolean isTop = registry.containsUid(appRecord.getStorageKey());
                            app.setHighlighted(isTop);
                            if (isTop) {
                                found.add(appRecord.getUid());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Needs a range; discards any old loader first, passes the filter to the new loader as its
     * timer, and builds at once only when the group is visible. Returns whether the items changed.
     */
    public final boolean subscribe() {
        boolean didChange = false;

        if (range != null) {
            if (loader != null) {
                loader.reset();
                loader = null;
            }

            loader = timeline.createLoader(range, dataListener);
            if (loader != null) {
                loader.setTimer(filter);
                if (visible) {
                    loader.setRunning(true);
                    didChange = updateItems();
                }
            }
        }

        return didChange;
    }

    /**
     * The stored visibility decides whether a loader created later by subscribe starts running.
     */
    public final void setVisible(boolean visibility) {
        visible = visibility;
        if (loader != null)
            loader.setRunning(visibility);
    }

    public final void unsubscribe() {
        if (loader != null) {
            loader.reset();
            loader = null;
        }
    }

    public final long getPeak() {
        return peakValue;
    }

    public final long getTotal() {
        return totalValueB;
    }

    /**
     * Recomputes from zero over app items only; for example, totals of 300 and 500 give a peak of
     * 500 and a total of 800.
     */
    private void computeTotals() {
        peakValue = 0;
        totalValueA = 0;
        totalValueB = 0;

        for (TimelineItem it : items) {
            if (!it.isApp()) continue;

            TimelineItemApp2 item = (TimelineItemApp2) it;
            peakValue = Math.max(peakValue, item.getUsage().getTotal());
            totalValueA += item.getUsage().getFree();
            totalValueB += item.getUsage().getTotal();
        }
    }

    /**
     * Unbounded means there is no range, or the range contains the present time.
     */
    final boolean isUnbounded() {
        return range == null || range.containsNow();
    }
}

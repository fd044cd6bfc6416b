/*
 * Shows a list of installed apps so the user can set per-app compression levels, ordered by this
 * month's cellular traffic for each uid. A usage query from WebUsageManager fills statsById.
 * buildAppList splits apps into usage groups according to the header's sort field and pads the
 * list with alphabetical fillers. refresh hands the rows and an expand state to the adapter.
 * onFinishInflate must run before the view is attached, because it creates the listeners, adapter
 * and query that SHOW and REMOVE drive. Refreshes come from the app manager binding, new stats,
 * header sort or level changes, expand/collapse clicks and UserSettings notifications.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;

import com.opera.max.core.UserSettings;
import com.opera.max.core.util.AppNameComparator;
import com.opera.max.core.util.StatsReporter;
import com.opera.max.core.util.StringUtils;
import com.opera.max.core.util.TimeSpan;
import com.opera.max.core.web.AbstractUsageTracker;
import com.opera.max.core.web.AppManagerObserver;
import com.opera.max.core.web.AppRecord;
import com.opera.max.core.web.ApplicationManager;
import com.opera.max.core.web.CarrierType;
import com.opera.max.core.web.DoneCallback;
import com.opera.max.core.web.MainThreadDispatcher;
import com.opera.max.core.web.RestrictionController;
import com.opera.max.core.web.Marker;
import com.opera.max.core.web.TrafficBucket;
import com.opera.max.core.web.TrafficRule;
import com.opera.max.core.web.UidTrafficTracker;
import com.opera.max.core.web.ViewAction;
import com.opera.max.core.web.WebUsageManager;
import com.opera.max.custom_views.ListViewEx;
import com.opera.max.ui.icons.IconCache;
import com.drarino.max.sdk.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

public class AppsCompressionLevelListView extends ListViewEx implements Marker, IconTarget, DataFetchable, Observer {
    /**
     * Number of rows the collapsed list reaches by adding alphabetical filler apps after the apps
     * with traffic.
     */
    private static final int SHOWN_APP_COUNT = 10;
    /**
     * Copied from the UserSettings image quality on attach and on every refresh; header progress
     * events refresh the list only when they report this same value.
     */
    int compressLevel;
    private AppsCompressionLevelHeader header;

    /**
     * Taken from the hosting activity in onFinishInflate; buildAppList passes it the visible row
     * count through resizeCache.
     */
    IconCache countListener;

    // Stored levels are one-based, the list works with zero-based ones
    static int getCompressionLevel(AppRecord app) {
        return RestrictionController.getRestriction(app) - 1;
    }

    /**
     * Writes and reports only when the level changes. For example, level 2 is stored as
     * restriction 3, and setting 2 again does nothing.
     */
    static void setCompressionLevel(AppRecord app, int level) {
        if (level != RestrictionController.getRestriction(app) - 1) {
            RestrictionController.setRestriction(level + 1, app);
            StatsReporter.reportCompressLevel(level, app.getLabel());
        }
    }

    @Override
    public final void updateIcon(int appId, Drawable icon) {
        int headerCount = getHeaderViewsCount();
        int first = getFirstVisiblePosition();
        int last = getLastVisiblePosition();
        for (int i = first; i <= last; i++) {
            if (i >= headerCount) {
                int itemPosition = i - headerCount;
                if (adapter.getItemViewType(itemPosition) == 0) {
                    AppRecord app = (AppRecord) adapter.getItem(itemPosition);
                    if (app != null && app.getUid() == appId) {
                        View itemView = getChildAt(i - first);
                        AppViewHolder iconHolder = (AppViewHolder) itemView.getTag();
                        if (iconHolder != null) {
                            if (iconHolder.appIcon != null) {
                                iconHolder.appIcon.setImageDrawable(icon);
                            }
                        }

                        break;
                    }
                }
            }
        }
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Keyed by bucket id; getUsedBytes and getFreeBytes look entries up by app uid.
     */
    private final SparseArray<TrafficBucket> statsById = new SparseArray<TrafficBucket>();
    private ApplicationManager applicationManager;
    private AppManagerObserver applicationListener;
    private WebUsageManager statsManager;
    private UidTrafficTracker statsQuery;
    private AppsCompressionAdapter adapter;
    /**
     * Set true by SHOW and false by HIDE; getRecentStats starts a new query running only while
     * this is true.
     */
    private boolean visible;

    public AppsCompressionLevelListView(Context context) {
        super(context);
    }

    public AppsCompressionLevelListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppsCompressionLevelListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        applicationManager = ApplicationManager.getInstance();
        statsManager = WebUsageManager.getInstance(getContext());

        // The cast requires the view to be inflated inside an AppControlCompressionLevelActivity.
        countListener = ((AppControlCompressionLevelActivity) getContext()).getListController();

        // Started and stopped by handleViewAction; a manager binding triggers a full refresh.
        applicationListener = new AppManagerObserver() {
            @Override
            public void bindManager(ApplicationManager m) {
                refresh();
            }
        };

        adapter = new AppsCompressionAdapter(this);
        this.setAdapter(adapter);

        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the expand/collapse row toggles. Clicks in the EMPTY, FORCED_EXPANDED or
                // NOTHING_TO_EXPAND states are ignored.
                if (view.getId() == R.id.v2_blocked_apps_item_expand_collapse) {
                    if (AppsCompressionLevelListView.this.expandState == ListState.COLLAPSED || AppsCompressionLevelListView.this.expandState == ListState.EXPANDED) {
                        AppsCompressionLevelListView.this.expandState = AppsCompressionLevelListView.this.expandState == ListState.COLLAPSED ? ListState.EXPANDED : ListState.COLLAPSED;
                        refresh();
                    }
                }
            }
        });

        // Init usage map
        getRecentStats();

        // refresh calls setAppCount on this header, so refresh must not run before this
        // assignment.
        header = (AppsCompressionLevelHeader) getHeaderView();
        header.setSortModeChangeListener(new ActionCallback() {
            @Override
            public void onAction() {
                AppsCompressionLevelListView.this.refresh();
            }
        });

        header.setCompressLevelListener(new ProgressListener() {
            @Override
            public void onProgress(int compressLevel) {
                // Ignores progress events for any level other than the current one.
                if (compressLevel == AppsCompressionLevelListView.this.compressLevel)
                    AppsCompressionLevelListView.this.refresh();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        UserSettings.getInstance().addObserver(this);
        compressLevel = UserSettings.getInstance().getImageQuality();
        handleViewAction(ViewAction.SHOW);
    }

    @Override
    protected void onDetachedFromWindow() {
        // REMOVE stops app listening and resets the query before the settings observer is dropped.
        handleViewAction(ViewAction.REMOVE);
        UserSettings.getInstance().deleteObserver(this);

        // Drops cached labels so the next attach starts empty.
        cache.cache.clear();
        super.onDetachedFromWindow();
    }

    /**
     * Resets any earlier query, then requests this month's per-uid cellular traffic. Results
     * arrive through the dispatcher, which refreshes only when updateStatsMap has read fresh data.
     */
    final void getRecentStats() {
        if (statsQuery != null)
            statsQuery.reset();

        TimeSpan range = TimeSpan.thisMonth();
        TrafficRule rule = new TrafficRule(-3, new CarrierType[] {CarrierType.CARRIER_CELLULAR}, null);

        statsQuery = statsManager
                .getUidTraffic(range, rule, new MainThreadDispatcher() {
                    @Override
                    public void onDispatch(AbstractUsageTracker tracker) {
                        if (updateStatsMap()) {
                            if (cache != null)
                                cache.clear();
                            refresh();
                        }
                    }
                });

        // When the timer fires, the whole query is rebuilt through this same method, which resets
        // the current query first.
        statsQuery.setTimer(new DoneCallback() {

            @Override
            public void onDone() {
                AppsCompressionLevelListView.this.getRecentStats();
            }
        });

        // The query runs only while the list is visible; SHOW starts it later otherwise.
        statsQuery.setRunning(visible);
        if (visible) {
            // First time the data may already be ready at this point
            if (updateStatsMap())
                refresh();
        }
    }

    /**
     * Returns false and leaves the map untouched while the query is not ready. Otherwise it
     * replaces the whole map, and a later bucket with a duplicate id overwrites the earlier one.
     */
    final boolean updateStatsMap() {
        boolean retVal = false;
        if (statsQuery.isReady()) {
            List<TrafficBucket> statsArray = statsQuery.readUsage();
            statsById.clear();
            for (TrafficBucket bucket : statsArray) {
                statsById.put(bucket.getBucketId(), bucket);
            }
            retVal = true;
        }

        return retVal;
    }

    @Override
    public final long getUsedBytes(int appId) {
        TrafficBucket stats = statsById.get(appId);
        // Unknown uids count as zero, so apps without buckets fall into the no-usage groups.
        return stats == null ? 0 : stats.getUsed();
    }

    @Override
    public final long getFreeBytes(int appId) {
        TrafficBucket stats = statsById.get(appId);
        return stats == null ? 0 : stats.getFree();
    }

    private void handleViewAction(ViewAction action) {
        switch (action) {
        // SHOW reads any ready stats and redraws existing rows but does not rebuild the list
        // order.
        case SHOW:
            visible = true;
            applicationListener.startListening();
            statsQuery.setRunning(true);
            updateStatsMap();
            adapter.notifyDataSetChanged();
            break;

        case HIDE:
            visible = false;
            applicationListener.stopListening();
            statsQuery.setRunning(false);
            break;

        case REMOVE:
            applicationListener.stopListening();
            statsQuery.reset();
            break;
        }
    }
    
    /**
     * Sorts by used bytes in descending order and breaks ties by natural label order. For example,
     * 500 bytes against 200 bytes returns -1, so the 500-byte app comes first.
     */
    Comparator<AppRecord> byBytesComparator = new Comparator<AppRecord>() {

        @Override
        public final int compare(AppRecord object1, AppRecord object2) {
            long used1 = getUsedBytes(object1.getUid());
            long used2 = getUsedBytes(object2.getUid());

            if (used1 == used2) {
                return StringUtils.compareNatural(object1.getLabel(), object2.getLabel());
            }

            // bigger used1 wins
            return used1 < used2 ? 1 : -1;
        }
    };
    
    /**
     * Kept between refreshes so buildAppList can preserve the user's expanded or collapsed choice.
     */
    ListState expandState = ListState.EMPTY;
    AppNameComparator appSet = new AppNameComparator();
    
    /**
     * Sort field 0 groups apps into current usage, earlier usage and none; 1 groups them by free
     * bytes versus none; any other value lists all apps alphabetically as fillers. A missing
     * header counts as field 0.
     */
    private ListState buildAppList(List<AppRecord> reciever, ListState listState) {
        int currentSortOrder = header == null ? 0 : header.getCurrentSortField();
        Set<AppRecord> apps = applicationManager.getAllApps();
        List<AppRecord> moreLess = new ArrayList<AppRecord>();
        List<AppRecord> expandList = new ArrayList<AppRecord>();
        List<AppRecord> fillerList = new ArrayList<AppRecord>();
        // Split apps into recent usage, earlier usage and no usage
        if (currentSortOrder == 0) {
            for (AppRecord app : apps) {
                if (getUsedBytes(app.getUid()) > 0) {
                    moreLess.add(app);
                } else if (statsManager.hasTransferredAny(app.getUids())) {
                    expandList.add(app);
                } else {
                    fillerList.add(app);
                }
            }
            Collections.sort(moreLess, byBytesComparator);
            Collections.sort(expandList, appSet);
        } else if (currentSortOrder == 1) {
            for (AppRecord app : apps) {
                if (getFreeBytes(app.getUid()) > 0) {
                    moreLess.add(app);
                } else {
                    fillerList.add(app);
                }
            }
            Collections.sort(moreLess, byPeriodComparator);

        } else {
            for (AppRecord app : apps) {
                fillerList.add(app);
            }
        }

        // Fillers top the list up to SHOWN_APP_COUNT. For example, 3 active, 2 earlier and 20
        // fillers add 5 fillers to reach 10, leaving 15.
        Collections.sort(fillerList, appSet);

        // Fill recievers with active apps
        for (AppRecord app : moreLess) {
            reciever.add(app);
        }

        // Then apps with earlier usage, then fillers until filled or no
        // more fillers available
        for (AppRecord app : expandList) {
            reciever.add(app);
        }

        while (reciever.size() < SHOWN_APP_COUNT && fillerList.size() > 0)
            reciever.add(fillerList.remove(0));

        // Receives the count before any leftover fillers are appended for the expanded state.
        countListener.resizeCache(reciever.size());
        if (reciever.isEmpty()) {
            if (fillerList.isEmpty()) {
                listState = ListState.EMPTY;
            } else {
                listState = ListState.FORCED_EXPANDED;
            }
        } else {
            // With no leftover fillers there is nothing to expand. With leftovers, EMPTY and
            // NOTHING_TO_EXPAND become COLLAPSED, FORCED_EXPANDED becomes EXPANDED, and COLLAPSED
            // or EXPANDED stay as the user set them.
            if (fillerList.isEmpty()) {
                listState = ListState.NOTHING_TO_EXPAND;
            } else {
                switch (listState) {
                case EMPTY:
                case NOTHING_TO_EXPAND:
                    listState = ListState.COLLAPSED;
                    break;

                case FORCED_EXPANDED:
                    listState = ListState.EXPANDED;
                    break;
                }
            }
        }

        // Expanded states append every leftover filler after the padded rows.
        if (listState == ListState.EXPANDED
                || listState == ListState.FORCED_EXPANDED) {
            Collections.sort(fillerList, appSet);
            for (AppRecord app : fillerList)
                reciever.add(app);
        }

        return listState;
    }
    
    /**
     * Same ordering as byBytesComparator, but on free bytes: larger first, ties by label.
     */
    Comparator<AppRecord> byPeriodComparator = new Comparator<AppRecord>() {

        @Override
        public final int compare(AppRecord object1, AppRecord object2) {
            long saved1 = getFreeBytes(object1.getUid());
            long saved2 = getFreeBytes(object2.getUid());

            if (saved1 == saved2) {
                return StringUtils.compareNatural(object1.getLabel(), object2.getLabel());
            }

            return saved1 < saved2 ? 1 : -1;
        }
    };
    
    /**
     * Cleared when new stats arrive and when the view detaches.
     */
    final DataAppLabelCache cache = new DataAppLabelCache(this);
    
    /**
     * Rebuilds rows from scratch on each call. The header shows the total number of installed
     * apps, not the number of rows shown.
     */
    final void refresh() {
        compressLevel = UserSettings.getInstance().getImageQuality();
        ArrayList<AppRecord> appItems = new ArrayList<AppRecord>();
        expandState = buildAppList(appItems, expandState);

        adapter.updateItems(appItems, expandState);

        header.setAppCount(applicationManager.getAllApps().size());
    }

    @Override
    public void update(Observable observable, Object data) {
        refresh();
    }
}

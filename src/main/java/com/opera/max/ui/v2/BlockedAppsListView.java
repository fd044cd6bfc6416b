/*
 * Lists the apps known to ApplicationManager, ordered by this month's cellular traffic and cut to
 * the first ten rows until the list is expanded. onFinishInflate wires up the managers, the
 * adapter, the row and header listeners, and starts a traffic query through getRecentStats. Each
 * query result is copied into statsById, which getUsedBytes and getFreeBytes read. updateList
 * rebuilds the rows through sortAndFill and hands them to the adapter with the expand state.
 * Attaching and detaching drive handleVisibility, which uses appListener and statsQuery, so
 * onFinishInflate must have run before the view is attached.
 */
package com.opera.max.ui.v2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;

import com.opera.max.core.interop.Notifier2;
import com.opera.max.core.util.AppNameComparator;
import com.opera.max.core.util.StatisticsPage;
import com.opera.max.core.util.StringUtils;
import com.opera.max.core.util.TimeSpan;
import com.opera.max.core.web.AbstractUsageTracker;
import com.opera.max.core.web.AppManagerObserver;
import com.opera.max.core.web.AppRecord;
import com.opera.max.core.web.ApplicationManager;
import com.opera.max.core.web.CarrierType;
import com.opera.max.core.web.DoneCallback;
import com.opera.max.core.web.MainThreadDispatcher;
import com.opera.max.core.web.Marker;
import com.opera.max.core.web.TrafficBucket;
import com.opera.max.core.web.TrafficRule;
import com.opera.max.core.web.UidTrafficTracker;
import com.opera.max.core.web.ViewAction;
import com.opera.max.core.web.WebUsageManager;
import com.opera.max.custom_views.ListViewEx;
import com.opera.max.ui.icons.IconCache;
import com.opera.max.ui.drarino.BlockedAppsHeader;
import com.opera.max.ui.drarino.Refreshable;
import com.opera.max.ui.v5.AppControlBlockedActivity;
import com.opera.max.ui.v5.AppDetailsActivity;
import com.opera.max.ui.v5.DataAppLabelCache;
import com.opera.max.ui.v5.DataFetchable;
import com.opera.max.ui.v5.IconTarget;
import com.drarino.max.sdk.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class BlockedAppsListView extends ListViewEx implements Notifier2, Marker, IconTarget, DataFetchable {

	BlockedAppsAdapter adapter;
	/**
	 * Starts as EMPTY; sortAndFill derives each new state from the previous one, so COLLAPSED or
	 * EXPANDED survives rebuilds while there is still something to expand.
	 */
	ExpandState expandState = ExpandState.EMPTY;
	/**
	 * Taken from the hosting activity's list controller; sortAndFill passes it the number of rows
	 * shown before expansion.
	 */
	IconCache itemCountListener;

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public final void onClick(View view) {
			// Relies on each clicked view carrying its AppRecord as tag; any other tag fails the
			// cast.
			AppRecord appRecord = (AppRecord) view.getTag();
			AppDetailsActivity.launch(getContext(), appRecord.getUid(),
					System.currentTimeMillis(), StatisticsPage.APP_CONTROL_BLOCK);
		}
	};
	boolean visible;
	private BlockedAppsHeader header;
	/**
	 * Runs on the main looper; refreshTask is queued here 200 ms after a sort change.
	 */
	final Handler handler = new Handler(Looper.getMainLooper());
	final Runnable refreshTask = new Runnable() {
		@Override
		public final void run() {
			adapter.notifyDataSetChanged();
		}
	};
	/**
	 * Keyed by bucket id but looked up by uid, so a bucket's id is treated as the app uid; each
	 * successful loadStats replaces the whole map.
	 */
	private final SparseArray<TrafficBucket> statsById = new SparseArray<TrafficBucket>();
	private UidTrafficTracker statsQuery;
	private ApplicationManager applicationManager;
	private WebUsageManager statsManager;
	private AppManagerObserver appListener;
	/**
	 * Cleared when new traffic data arrives, and its cache is emptied on detach.
	 */
	final DataAppLabelCache viewState = new DataAppLabelCache(this);

	public BlockedAppsListView(Context context) {
		super(context);
	}

	public BlockedAppsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BlockedAppsListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		applicationManager = ApplicationManager.getInstance();
		statsManager = WebUsageManager.getInstance(getContext());
		// The view must be inflated inside an AppControlBlockedActivity; any other context throws
		// ClassCastException here.
		itemCountListener = ((AppControlBlockedActivity) getContext())
				.getListController();
		getContext();
		this.appListener = new AppManagerObserver() {
			@Override
			public final void bindManager(ApplicationManager manager) {
				updateList();
			}
		};
		// The adapter must exist before getRecentStats below, because its callbacks end in
		// updateList, which calls adapter.setData.
		this.adapter = new BlockedAppsAdapter(this);
		setAdapter(this.adapter);
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public final void onItemClick(AdapterView<?> adapterView, View view, int position, long ID) {
				// Only the expand/collapse row toggles, and only between COLLAPSED and EXPANDED;
				// clicks in EMPTY, NOTHING_TO_EXPAND or FORCED_EXPANDED are ignored.
				if (view.getId() == R.id.v2_blocked_apps_item_expand_collapse
						&& (expandState == ExpandState.COLLAPSED || expandState == ExpandState.EXPANDED)) {
					expandState = (expandState == ExpandState.COLLAPSED) ? ExpandState.EXPANDED : ExpandState.COLLAPSED;
					updateList();
				}
			}
		});
		getRecentStats();
		this.header = (BlockedAppsHeader) getHeaderView()
				.findViewById(R.id.drarino_blocked_apps_header_view);
		this.header.setSortModeChangeListener(new Refreshable() {
			@Override
			public final void performAction() {
				// The list is re-sorted at once and then redrawn again 200 ms later on the main
				// thread through refreshTask.
				updateList();
				handler.postDelayed(refreshTask, 200L);
			}
		});
	}

	/**
	 * Resets any earlier query and replaces it with one for this month's cellular traffic. When
	 * results are dispatched and loadStats finds them pending, the label cache is cleared and the
	 * list is rebuilt. When the query's timer fires, this whole method runs again, so a new query
	 * object takes over. The query only runs while the view is visible, and data already pending
	 * at that point is shown immediately.
	 */
	final void getRecentStats() {
		if (this.statsQuery != null) {
			this.statsQuery.reset();
		}
		TimeSpan timeSpan = TimeSpan.thisMonth();
		TrafficRule trafficRule = new TrafficRule(-3,
				new CarrierType[] { CarrierType.CARRIER_CELLULAR }, null);
		this.statsQuery = this.statsManager.getUidTraffic(timeSpan,
				trafficRule, new MainThreadDispatcher() {
					@Override
					public final void onDispatch(AbstractUsageTracker tracker) {
						if (loadStats()) {
							if (viewState != null) {
								viewState.clear();
							}
							updateList();
						}
					}
				});
		this.statsQuery.setTimer(new DoneCallback() {
			@Override
			public final void onDone() {
				getRecentStats();
			}
		});
		this.statsQuery.setRunning(this.visible);
		if (this.visible && loadStats()) {
			updateList();
		}
	}

	/**
	 * Copies results into statsById only when the query reports pending data, and returns whether
	 * it did. An empty result still clears the map and returns true; with nothing pending, the old
	 * map stays and false is returned.
	 */
	final boolean loadStats() {
		boolean result = false;
		if (this.statsQuery.isPending()) {
			List<TrafficBucket> stats = this.statsQuery.readUsage();
			this.statsById.clear();
			for (TrafficBucket bucket : stats) {
				statsById.put(bucket.getBucketId(), bucket);
			}
			result = true;
		}
		return result;
	}

	/**
	 * Returns 0 for a uid with no bucket. sortAndFill treats 0 as "no recorded usage".
	 */
	@Override
	public final long getUsedBytes(int uid) {
		TrafficBucket bucket = this.statsById.get(uid);
		return bucket == null ? 0L : bucket.getUsed();
	}

	/**
	 * Like getUsedBytes, returns 0 for a uid without a bucket, which puts that app in the
	 * name-sorted remainder when sorting by free bytes.
	 */
	@Override
	public final long getFreeBytes(int uid) {
		TrafficBucket bucket = this.statsById.get(uid);
		return bucket == null ? 0L : bucket.getFree();
	}

	/**
	 * SHOW marks the view visible, starts the listener and the query, and redraws with any pending
	 * stats without re-sorting. HIDE pauses both. REMOVE stops listening and resets the query but
	 * leaves visible as it was. Every action is forwarded to the header if there is one.
	 */
	private void handleVisibility(ViewAction action) {
		switch (action) {
		case SHOW:
			this.visible = true;
			this.appListener.startListening();
			this.statsQuery.setRunning(true);
			loadStats();
			adapter.notifyDataSetChanged();
			break;
		case HIDE:
			this.visible = false;
			this.appListener.stopListening();
			this.statsQuery.setRunning(false);
			break;
		case REMOVE:
			this.appListener.stopListening();
			this.statsQuery.reset();
			break;
		default:
			break;
		}
		if (this.header != null) {
			this.header.onViewAction(action);
		}
	}

	/**
	 * Appends the rows to items in display order and returns the new expand state, derived from
	 * the previous one. Apps fall into up to three groups: those ranked by traffic, the used-up
	 * group (sort mode 0 only), and the rest sorted by name.
	 */
	private ExpandState sortAndFill(List<AppRecord> items,
			ExpandState expandState) {
		// 0 sorts by start time, 1 by end time, anything else by name only
		int sortField = header == null ? 0
				: header.getCurrentSortField();
		Set<AppRecord> apps = applicationManager.getAllApps();
		List<AppRecord> predefinedItems = new ArrayList<AppRecord>();
		List<AppRecord> usedUpItems = new ArrayList<AppRecord>();
		List<AppRecord> otherItems = new ArrayList<AppRecord>();
		AppNameComparator appNameComparator = new AppNameComparator();
		// Orders by used bytes, largest first, and breaks ties by natural label order; for example
		// 500 bytes sorts before 200, and two apps at 0 compare by label.
		Comparator<AppRecord> startTimeComparator = new Comparator<AppRecord>() {
			@Override
			public final int compare(AppRecord appRecord1,
					AppRecord appRecord2) {
				long used1 = getUsedBytes(appRecord1.getUid());
				long used2 = getUsedBytes(appRecord2.getUid());
				return used1 == used2 ? StringUtils.compareNatural(
						appRecord1.getLabel(), appRecord2.getLabel()) : (used1 < used2 ? 1
						: -1);
			}
		};
		Comparator<AppRecord> endTimeComparator = new Comparator<AppRecord>() {
			@Override
			public final int compare(AppRecord appRecord1,
					AppRecord appRecord2) {
				long free1 = getFreeBytes(appRecord1.getUid());
				long free2 = getFreeBytes(appRecord2.getUid());
				return free1 == free2 ? StringUtils.compareNatural(
						appRecord1.getLabel(), appRecord2.getLabel()) : (free1 < free2 ? 1
						: -1);
			}
		};

		if (sortField == 0) {
			// Apps with a recorded start time come first
			for (AppRecord appRecord : apps) {
				if (getUsedBytes(appRecord.getUid()) > 0) {
					predefinedItems.add(appRecord);
				} else if (this.statsManager.hasTransferredAny(appRecord
						.getUids())) {
					usedUpItems.add(appRecord);
				} else {
					otherItems.add(appRecord);
				}
			}
			Collections.sort(predefinedItems, startTimeComparator);
			Collections.sort(usedUpItems, appNameComparator);
		} else if (sortField == 1) {
			// In mode 1 only apps with free bytes are ranked, largest first; there is no second
			// group.
			for (AppRecord appRecord : apps) {
				if (getFreeBytes(appRecord.getUid()) > 0)
					predefinedItems.add(appRecord);
				else
					otherItems.add(appRecord);
			}
			Collections.sort(predefinedItems, endTimeComparator);
		} else {
			for (AppRecord appRecord : apps) {
				otherItems.add(appRecord);
			}
		}
		// Always sort alphabetically rest of the items
		Collections.sort(otherItems, appNameComparator);

		for (AppRecord appRecord : predefinedItems) {
			items.add(appRecord);
		}
		for (AppRecord appRecord : usedUpItems) {
			items.add(appRecord);
		}
		// Tops the list up from the head of otherItems until it has ten rows or otherItems runs
		// out, then returns on that same pass. Example: with 3 ranked apps and 20 others, 7 others
		// move in and 13 stay behind. The state then becomes COLLAPSED after EMPTY or
		// NOTHING_TO_EXPAND, EXPANDED after FORCED_EXPANDED, and otherwise stays as the user left
		// it. When expanded, the 13 are appended after the ten.
		do {
			if (items.size() < 10 && otherItems.size() > 0) {
				items.add(otherItems.remove(0));
				continue;
			}
			// Called with the count of rows shown before any expanded ones are appended.
			itemCountListener.resizeCache(items.size());
			if (items.isEmpty()) {
				expandState = otherItems.isEmpty() ? ExpandState.EMPTY
						: ExpandState.FORCED_EXPANDED;
			} else if (otherItems.isEmpty()) {
				// Every app already fits in items, so there is nothing left to expand.
				expandState = ExpandState.NOTHING_TO_EXPAND;
			} else {
				switch (expandState) {
				case EMPTY:
				case NOTHING_TO_EXPAND:
					expandState = ExpandState.COLLAPSED;
					break;
				case FORCED_EXPANDED:
					expandState = ExpandState.EXPANDED;
				default:
					break;
				}
			}
			if (expandState == ExpandState.EXPANDED
					|| expandState == ExpandState.FORCED_EXPANDED) {
				Collections.sort(otherItems, new AppNameComparator());
				for (AppRecord appRecord : otherItems) {
					items.add(appRecord);
				}
			}
			return expandState;
		} while (true);
	}

	/**
	 * Always rebuilds from scratch and keeps the returned state, so the next call starts from it.
	 */
	final void updateList() {
		ArrayList<AppRecord> items = new ArrayList<AppRecord>();
		this.expandState = sortAndFill(items, this.expandState);
		this.adapter.setData(items, this.expandState);
	}

	public Collection<AppRecord> getAllApps() {
		return this.applicationManager.getAllApps();
	}
	
	@Override
	public void updateIcon(int uid, Drawable icon) {
		// Walks only the on-screen rows and turns each list position into an adapter position by
		// subtracting the header rows. It sets the icon on the first row of view type 0 (whose
		// items the code casts to AppRecord) that has this uid. Example: with one header and first
		// visible position 0, position 3 is adapter item 2 and child 3.
		int headerViewsCount = getHeaderViewsCount();
		int firstVisibleItem = getFirstVisiblePosition();
		int lastVisibleItem = getLastVisiblePosition();
		for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
			if (i >= headerViewsCount) {
				int dataPosition = i - headerViewsCount;
				if (adapter.getItemViewType(dataPosition) == 0) {	
					AppRecord appRecord = (AppRecord) adapter.getItem(dataPosition);
					if (appRecord != null && appRecord.getUid() == uid) {
						View convertView = getChildAt(i - getFirstVisiblePosition());
						BlockedAppViewHolder holder = (BlockedAppViewHolder) convertView.getTag();
						if (holder != null && holder.appIcon != null)
							holder.appIcon.setImageDrawable(icon);
						return;
					}
				}
			}
		}
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registers with the app manager before showing; onDetachedFromWindow undoes these steps
		// in reverse order.
		this.applicationManager.addListener(this);
		handleVisibility(ViewAction.SHOW);
	}

	@Override
	protected void onDetachedFromWindow() {
		handleVisibility(ViewAction.REMOVE);
		// Drops a queued refreshTask so it cannot reach the adapter after detach.
		this.handler.removeCallbacks(this.refreshTask);
		this.applicationManager.removeListener(this);
		this.viewState.cache.clear();
		super.onDetachedFromWindow();
	}

	@Override
	public final void onNotify() {
		// Redraws the current rows without re-sorting them.
		adapter.notifyDataSetChanged();
	}

}

/*
 * Shows per-app traffic for a chosen time span as a sorted list card. bind() asks WebUsageManager
 * for a UidTrafficTracker built for the span and the current carrier types, and that tracker's
 * dispatcher calls refreshList(). refreshList() takes a snapshot of the buckets, folds every
 * special-uid bucket into one merged entry, sorts the rest and hands them to AppsUsageCardList.
 * onCardAction() starts and stops the tracker and listeners as the card is shown, hidden or
 * removed. The needsRebuild and forceRefresh flags carry pending work into the next refresh that
 * actually runs, and inflation must finish before bind() because bind() uses the list view.
 */
package com.opera.max.ui.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.opera.max.core.AppSettings;
import com.opera.max.core.SettingKey;
import com.opera.max.core.SettingListener;
import com.opera.max.core.util.SortOption;
import com.opera.max.core.util.SortOrder;
import com.opera.max.core.util.TimeSpan;
import com.opera.max.core.web.AbstractUsageTracker;
import com.opera.max.core.web.ApplicationManager;
import com.opera.max.core.web.AppManagerObserver;
import com.opera.max.core.web.DoneCallback;
import com.opera.max.core.web.Marker;
import com.opera.max.core.web.MainThreadDispatcher;
import com.opera.max.core.web.TrafficBucket;
import com.opera.max.core.web.TrafficRule;
import com.opera.max.core.web.UidTrafficTracker;
import com.opera.max.core.web.ViewAction;
import com.opera.max.core.web.WebUsageManager;
import com.opera.max.ui.icons.IconCache;
import com.drarino.max.sdk.R;

import java.util.Collections;
import java.util.List;

public class AppsUsageCard extends LinearLayout implements Marker {
	private final MainThreadDispatcher usageListener;
	private final SettingListener settingsListener;
	AppsUsageCardList appsList;
	UidTrafficTracker usageSource;
	/**
	 * The span and callback passed to bind() are kept here so the settings listener can rebind
	 * with them later.
	 */
	TimeSpan usageTarget;
	DoneCallback usageFilter;
	private View noDataView;
	private TextView infoLabel;
	private AppManagerObserver appsListener;
	private SortOrder sortOrder;
	private boolean showDataTypeSaving;
	private boolean shown;
	private DataUsageState state;
	/**
	 * Set when the list should be rebuilt; it is passed to the list as forceFullRebuild and
	 * cleared only after a refresh runs.
	 */
	private boolean needsRebuild;
	/**
	 * Makes refreshList() run even when the tracker has no pending data; it stays set until a
	 * refresh actually runs.
	 */
	private boolean forceRefresh;
	@SuppressWarnings("unused")
	private final boolean isCompact;
	@SuppressWarnings("unused")
	private final boolean isCollapsible;

	public AppsUsageCard(Context context) {
		super(context);
		// In layout-editor mode no listeners are created, so both listener fields stay null there.
		usageListener = isInEditMode() ? null : new MainThreadDispatcher() {
			@Override
			public final void onDispatch(AbstractUsageTracker source) {
				refreshList();
			}
		};
		settingsListener = isInEditMode() ? null : new SettingListener() {
			@Override
			public final void onSettingChanged(SettingKey key, boolean newValue) {
				// The Wi-Fi setting changes which traffic is counted, so the card rebinds; the
				// null check skips this before the first bind() and after REMOVE.
				if (key == SettingKey.SHOW_WIFI_TRAFFIC && usageSource != null) {
					bind(usageTarget, usageFilter);
				}
			}
		};
		// BY_FREE matches the starting value of showDataTypeSaving, which setShowDataTypeSaving()
		// keeps in step.
		sortOrder = SortOrder.BY_FREE;
		isCompact = false;
		isCollapsible = false;
		showDataTypeSaving = true;
		initListeners();
	}

	public AppsUsageCard(Context context, AttributeSet attr) {
		super(context, attr);
		usageListener = isInEditMode() ? null : new MainThreadDispatcher() {
			@Override
			public final void onDispatch(AbstractUsageTracker source) {
				refreshList();
			}
		};
		settingsListener = isInEditMode() ? null : new SettingListener() {
			@Override
			public final void onSettingChanged(SettingKey key, boolean newValue) {
				if (key == SettingKey.SHOW_WIFI_TRAFFIC && usageSource != null) {
					bind(usageTarget, usageFilter);
				}
			}
		};
		sortOrder = SortOrder.BY_FREE;
		isCompact = false;
		isCollapsible = false;
		showDataTypeSaving = true;
		initListeners();
	}

	public AppsUsageCard(Context context, AttributeSet attr, int style) {
		super(context, attr, style);
		usageListener = isInEditMode() ? null : new MainThreadDispatcher() {
			@Override
			public final void onDispatch(AbstractUsageTracker source) {
				refreshList();
			}
		};
		settingsListener = isInEditMode() ? null : new SettingListener() {
			@Override
			public final void onSettingChanged(SettingKey key, boolean newValue) {
				if (key == SettingKey.SHOW_WIFI_TRAFFIC && usageSource != null) {
					bind(usageTarget, usageFilter);
				}
			}
		};
		sortOrder = SortOrder.BY_FREE;
		isCompact = false;
		isCollapsible = false;
		showDataTypeSaving = true;
		initListeners();
	}

	private void initListeners() {
		if (!isInEditMode()) {
			final Context context = getContext();
			// Any manager binding forces a refresh, even when the tracker reports nothing new.
			appsListener = new AppManagerObserver() {
				@Override
				public final void bindManager(ApplicationManager manager) {
					requestRefresh();
				}
			};
		}
	}

	public void setShowDataTypeSaving(boolean value) {
		// Only a real change acts: true selects BY_FREE and false selects BY_USED, then the list
		// is rebuilt and forced to refresh.
		if (showDataTypeSaving != value) {
			showDataTypeSaving = value;
			if (showDataTypeSaving) {
				sortOrder = SortOrder.BY_FREE;
			} else {
				sortOrder = SortOrder.BY_USED;
			}
			needsRebuild = true;
			requestRefresh();
			if (appsList != null) {
				// The scroll reset is posted so it runs on a later message, after the refresh
				// above has queued its update.
				appsList.post(new Runnable() {
					@Override
					public void run() {
						appsList.setSelection(0);
					}
				});
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// These ids must exist in the inflated layout, since setIconsCache() and bind() use
		// appsList without checks.
		appsList = (AppsUsageCardList) this.findViewById(R.id.v2_card_apps_usage_list);
		infoLabel = (TextView) this.findViewById(R.id.v2_card_apps_usage_info);
		noDataView = this.findViewById(R.id.v2_card_apps_usage_no_data);
		if (!isInEditMode()) {
			final Context context = getContext();
			final AppSettings appSettings = AppSettings.getInstance(context);
			appSettings.addListener(this.settingsListener);
		}
	}

	public void setIconsCache(IconCache iconsCache) {
		appsList.setIconsCache(iconsCache);
	}

	public final void onCardAction(ViewAction action) {
		// The list sees the action first, so on REMOVE it releases its icon cache.
		appsList.onCardAction(action);
		switch (action) {
			case SHOW:
				shown = true;
				appsListener.startListening();
				usageSource.setRunning(true);
				// needsRebuild alone does not trigger drawing; refreshList() still needs a pending
				// tracker or a set forceRefresh flag.
				needsRebuild = true;
				refreshList();
				break;
			case HIDE:
				shown = false;
				appsListener.stopListening();
				usageSource.setRunning(false);
				break;
			case REMOVE:
				final Context context = getContext();
				final AppSettings appSettings = AppSettings.getInstance(context);
				appSettings.removeListener(this.settingsListener);
				appsListener.stopListening();
				// The tracker is reset and dropped, so later refreshList() calls and Wi-Fi changes
				// do nothing until bind() is called again.
				usageSource.reset();
				usageSource = null;
				break;
		}
	}

	public final void bind(TimeSpan timeSpan, DoneCallback timerDispatcher) {
		usageTarget = timeSpan;
		usageFilter = timerDispatcher;
		final Context context = getContext();
		if (usageSource != null) {
			// The old tracker is reset before it is replaced, so it no longer feeds this card.
			usageSource.reset();
			usageSource = null;
		}
		// Clearing the adapter makes the next updateItems() build a fresh adapter instead of
		// merging new data into the old rows.
		appsList.clearAdapter();
		usageSource = WebUsageManager.getInstance(context).getUidTraffic(timeSpan, TrafficRule.forHosts(AppSettings.getInstance(context).getCarrierTypes()), usageListener);
		usageSource.setTimer(timerDispatcher);
		// A hidden card leaves the tracker stopped; SHOW starts it later.
		if (shown) {
			usageSource.setRunning(true);
		}
		needsRebuild = true;
		// The card shows the fetching label until the first refresh chooses no-data or display.
		setState(DataUsageState.FETCHING_DATA);
		if (shown) {
			refreshList();
		}
	}

	private void setState(DataUsageState newState) {
		// Setting the same state again does nothing; both no-data states show the placeholder with
		// different labels, and DISPLAY_USAGE hides it.
		if (state != newState) {
			state = newState;
			switch (newState) {
				case FETCHING_DATA:
					noDataView.setVisibility(VISIBLE);
					infoLabel.setText(R.string.v2_card_apps_usage_label_fetching_data);
					break;
				case NO_DATA_USAGE:
					noDataView.setVisibility(VISIBLE);
					infoLabel.setText(R.string.v2_card_apps_usage_label_no_data_used);
					break;
				case DISPLAY_USAGE:
					noDataView.setVisibility(GONE);
					break;
			}
		}
	}

	final void requestRefresh() {
		forceRefresh = true;
		refreshList();
	}

	final void refreshList() {
		// The snapshot is taken only while the tracker runs and either has pending data or a
		// refresh was requested.
		if (usageSource != null && usageSource.isRunning() && (usageSource.isPending() || forceRefresh)) {
			List<TrafficBucket> stats = usageSource.snapshot(true);
			// The state uses the full snapshot, so a list that holds only special-uid buckets
			// still counts as DISPLAY_USAGE and shows just the merged entry.
			setState(stats.isEmpty() ? DataUsageState.NO_DATA_USAGE : DataUsageState.DISPLAY_USAGE);
			TrafficBucket othersStats = new TrafficBucket(-4, 0, 0, 0);
			for (int i = 0; i < stats.size(); i++) {
				TrafficBucket stat = stats.get(i);
				if (ApplicationManager.isSpecialUid(stat.getBucketId())) {
					othersStats.add(stat);
					// Stepping i back stops the loop from skipping the element that shifts into
					// slot i; special buckets at 0 and 1 are both removed this way.
					stats.remove(i);
					i--;
				}
			}
			// Sorting happens before the merged entry is appended, so that entry always ends up
			// last.
			Collections.sort(stats, new SortOption(sortOrder, true));
			// Append the merged special-uid entry unless the list already ends with bucket -3
			if (!othersStats.isEmpty() && (stats.isEmpty() || stats.get(stats.size() - 1).getBucketId() != -3)) {
				stats.add(othersStats);
			}
			appsList.updateItems(stats, forceRefresh, needsRebuild, showDataTypeSaving);
			// Both flags are cleared only here, after the list has really been updated.
			needsRebuild = false;
			forceRefresh = false;
		}
	}
}

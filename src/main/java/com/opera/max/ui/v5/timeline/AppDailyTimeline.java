/*
 * Supplies a per-app daily timeline with a single group to the TimelineView base. The app id given
 * to setAppId selects the traffic rule that the loader uses. The one group covers the whole base
 * span, items come from the web timeline builder, and group views come from two cached views.
 * Until setAppId sets a value other than the initial -3, createLoader returns null and nothing is
 * loaded.
 */
package com.opera.max.ui.v5.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.opera.max.core.AppSettings;
import com.opera.max.core.util.TimeSpan;
import com.opera.max.core.web.MainThreadDispatcher;
import com.opera.max.core.web.StatsBuffer;
import com.opera.max.core.web.TrafficRule;
import com.opera.max.core.web.UsageRange;
import com.opera.max.core.web.WebUsageManager;
import com.opera.max.core.web.NetworkState;
import com.drarino.max.sdk.R;

import java.util.List;
import java.util.Map;

public class AppDailyTimeline extends TimelineView {
	private int appId = -3;
	private View placeholderView;
	private View fetchingView;

	public AppDailyTimeline(Context context) {
		super(context);
	}

	public AppDailyTimeline(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AppDailyTimeline(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setAppId(int appId) {
		// Only a real change calls refreshGroupsIfChanged, so passing the same id again does no
		// reload work.
		if (this.appId != appId) {
			this.appId = appId;
			refreshGroupsIfChanged();
		}
	}

	@Override
	protected TimelinePeriod getFormat() {
		return TimelinePeriod.DAILY;
	}

	@Override
	protected final TimeSpan findGroupData(TimeSpan baseSpan, int groupIndex) {
		// Only index 0 maps to a group, so there is at most one group, and it spans baseSpan
		// exactly as given.
		return groupIndex == 0 ? baseSpan : null;
	}

	@Override
	protected final StatsBuffer createLoader(TimeSpan baseSpan, MainThreadDispatcher onDoneListener) {
		StatsBuffer loader = null;
		if (appId != -3) {
			AppSettings settings = AppSettings.getInstance(getContext());
			// The rule combines the app id with the carrier types from the current settings, which
			// are read again each time a loader is created.
			TrafficRule rule = TrafficRule.forUid(appId, settings.getCarrierTypes());
			WebUsageManager usageManager = WebUsageManager.getInstance(getContext());
			loader = usageManager.getStatsBuffer(baseSpan, rule, onDoneListener);
		}

		return loader;
	}

	@Override
	protected final List<TimelineItem> buildItems(Map<Long, List<UsageRange>> dataByDay, List<NetworkState> stateChanges, boolean splitWarmCold) {
		return TimelineBuilder2.buildWebTimeline(dataByDay, stateChanges, splitWarmCold);
	}

	@Override
	protected final View createGroupView(LayoutInflater inflater,
										 View convertView,
										 ViewGroup parent,
										 LoadState state,
										 TimeSpan spanData) {
		View result;

		// convertView is ignored. Each state returns a cached instance inflated once per view: the
		// fetching view is made visible, and every other state gets the placeholder hidden with
		// GONE.
		switch (state) {
			case FETCHING:
				if (fetchingView == null) {
					fetchingView = inflater.inflate(R.layout.v5_timeline_mixed_group_fetching, parent, false);
				}

				result = fetchingView;
				result.setVisibility(View.VISIBLE);
				break;
			default:
				if (placeholderView == null) {
					placeholderView = inflater.inflate(R.layout.v5_timeline_groupheader_placeholder, parent, false);
				}

				result = placeholderView;
				result.setVisibility(View.GONE);
		}

		return result;
	}
}

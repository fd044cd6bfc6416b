/*
 * Builds a day-by-day timeline of usage over all hosts, newest day first. It is limited to
 * dayCount groups (7 by default) and to days reaching the timeline origin. Groups with data are
 * drawn as DataUsageHeader views, which this view keeps in a set, matches to its own visibility,
 * passes every applyState to, and clears on REMOVE or onDataChanged. Each header reports its
 * totals back through onTimelineUpdated, and these are passed on to the listener given to
 * setGroupDataUsageChangedListener.
 */
package com.opera.max.ui.v5.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.opera.max.core.AppSettings;
import com.opera.max.core.util.TimeSpan;
import com.opera.max.core.web.ApplicationManager;
import com.opera.max.core.web.DoneCallback;
import com.opera.max.core.web.MainThreadDispatcher;
import com.opera.max.core.web.NetworkState;
import com.opera.max.core.web.StatsBuffer;
import com.opera.max.core.web.TrafficRule;
import com.opera.max.core.web.UsageRange;
import com.opera.max.core.web.ViewAction;
import com.opera.max.core.web.WebUsageManager;
import com.drarino.max.sdk.R;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MixedTimeline extends TimelineView implements TimelineUpdateListener {
	private final Set<DataUsageHeader> headers = new HashSet<DataUsageHeader>();
	private String todayLabel;
	private TimelineRangeListener groupChangeListener;
	private int dayCount = 7;

	public void setGroupDataUsageChangedListener(TimelineRangeListener listener) {
		this.groupChangeListener = listener;
	}

	@Override
	public final void onTimelineUpdated(TimeSpan ts, long saved, long used) {
		if (groupChangeListener != null) {
			groupChangeListener.onTimelineRangeChanged(ts, saved, used);
		}
	}

	@Override
	public final void applyState(ViewAction action) {
		super.applyState(action);

		for (DataUsageHeader header : headers) {
			header.applyState(action);
		}

		if (action == ViewAction.REMOVE) {
			headers.clear();
		}
	}

	private void initTodayLabel(Context context) {
		todayLabel = context.getString(R.string.v2_label_today);
	}

	public MixedTimeline(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initTodayLabel(context);
	}

	public MixedTimeline(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTodayLabel(context);
	}

	public MixedTimeline(Context context) {
		super(context);
		initTodayLabel(context);
	}

	@Override
	protected final View.OnClickListener getItemClickListener(TimelineItem item, TimeSpan dayTimeSpan) {
		View.OnClickListener result = null;
		if (item != null) {
			boolean isApp = item.isApp();
			boolean isState = !isApp && item.isStateChange();
			if (isApp) {
				TimelineItemApp2 itemApp = (TimelineItemApp2) item;
				final int uid = itemApp.getAppId();
				if (ApplicationManager.isSpecialUid(uid)) {
					TimelineItemUnknownApp.isUnknownAppId(uid);
				} else if (dayTimeSpan != null) {
					dayTimeSpan.getStart();
				}
			} else if (isState) {
				StateChangeItem stateItem = (StateChangeItem) item;

				switch (stateItem.getState()) {
					case ROAMING:
						result = new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						};
						break;
					default:
						break;
				}
			}
		}

		return result;
	}

	@Override
	protected TimelinePeriod getFormat() {
		return TimelinePeriod.DAILY;
	}

	@Override
	protected final TimeSpan findGroupData(TimeSpan baseSpan, int groupIndex) {
		TimeSpan result = null;
		assert (baseSpan != null);
		if (baseSpan != null) {
			// Group n starts n days, counted by TimeSpan.addDays, before the start of baseSpan's
			// day. It lasts 86400000 ms, which is 24 × 60 × 60 × 1000.
			long start = TimeSpan.startOfDay(baseSpan.getStart());
			start = TimeSpan.addDays(start, -groupIndex);
			TimeSpan daySpan = new TimeSpan(start, 86400000L);
			long origin = getTimelineOrigin();
			// Past days are only shown when they end at or after the timeline origin
			boolean expired = groupIndex > (dayCount - 1) || (groupIndex > 0 && (origin <= 0 || daySpan.getEnd() < origin));
			if (!expired) {
				result = daySpan;
			}
		}

		return result;
	}

	@Override
	protected final StatsBuffer createLoader(TimeSpan baseSpan, MainThreadDispatcher onDoneListener) {
		AppSettings settings = AppSettings.getInstance(getContext());
		TrafficRule rule = TrafficRule.forHosts(settings.getCarrierTypes());

		WebUsageManager usageManager = WebUsageManager.getInstance(getContext());
		return usageManager.getStatsBuffer(baseSpan, rule, onDoneListener);
	}

	@Override
	protected final List<TimelineItem> buildItems(Map<Long, List<UsageRange>> dataByDay, List<NetworkState> stateChanges, boolean splitWarmCold) {
		return TimelineBuilder2.buildTimeline(dataByDay, stateChanges, splitWarmCold);
	}

	@Override
	public final void onDataChanged() {
		// Each header's request is reset and its listener dropped before the set forgets it.
		// Headers from later createGroupView calls are added again.
		for (DataUsageHeader header : headers) {
			header.applyState(ViewAction.REMOVE);
		}

		headers.clear();
	}

	public final void showTimeSpan(TimeSpan timeSpan, int maxDays, DoneCallback usageFilter) {
		if (maxDays > 0) {
			// Values above 7 are capped, so 30 becomes 7 while 3 stays 3. Zero or a negative value
			// keeps the previous dayCount.
			dayCount = Math.min(maxDays, 7);
		}

		setData(timeSpan, usageFilter);
	}

	public final DataUsageHeader findHeader(TimeSpan timeSpan) {
		for (DataUsageHeader header : headers) {
			// Returns the first match in HashSet iteration order, which is unspecified if several
			// headers match.
			if (header.matchesTimeSpan(timeSpan)) {
				return header;
			}
		}

		return null;
	}

	@Override
	protected final View createGroupView(LayoutInflater inflater, View convertView, ViewGroup parent, LoadState state, TimeSpan spanData) {
		View result;

		// A recycled convertView is used as it is, so it must have been inflated for the same
		// state, since HAS_DATA casts it to DataUsageHeader.
		if (convertView == null) {
			switch (state) {
				case FETCHING:
					result = inflater.inflate(R.layout.v5_timeline_mixed_group_fetching, parent, false);
					break;
				case HAS_DATA:
					result = inflater.inflate(R.layout.v5_timeline_mixed_group_header, parent, false);
					break;
				default:
					result = inflater.inflate(R.layout.v5_timeline_mixed_group_empty, parent, false);
					break;
			}
		} else {
			result = convertView;
		}

		if (state != LoadState.FETCHING) {
			if (state == LoadState.HAS_DATA) {
				DataUsageHeader header = (DataUsageHeader) result;
				header.setListener(this);
				// The span is set before the id. On a fresh header, reloadUsage returns early
				// while the id is still -4, and setAppId(-3) then starts the load. On a recycled
				// header the id is already -3, so only a changed span reloads.
				header.setTimeSpan(spanData);
				header.setAppId(-3);
				header.applyState(mVisible ? ViewAction.SHOW : ViewAction.HIDE);
				// The set ignores a view it already holds, so a recycled header is not added
				// twice.
				headers.add(header);
			} else {
				TextView usageText = (TextView) result.findViewById(R.id.v5_timeline_data_usage);
				if (usageText != null) {
					usageText.setText(DataUsageHeader.formatHeaderText(spanData, 0, 0));
				}
			}

			// Non-fetching states need a non-null spanData here. On today's group, or when only
			// one day is shown, every direct child of the group view is hidden; otherwise all of
			// them are shown.
			boolean today = TimeSpan.isToday(spanData.getStart()) || dayCount == 1;

			for (int i = 0, n = ((ViewGroup) result).getChildCount(); i < n; i++) {
				View item = ((ViewGroup) result).getChildAt(i);
				item.setVisibility(today ? View.GONE : View.VISIBLE);
			}
		}

		return result;
	}
}

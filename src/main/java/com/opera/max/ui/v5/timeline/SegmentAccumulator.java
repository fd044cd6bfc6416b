/*
 * Collects, for one run of network-state records, the timeline items built for them, plus at most
 * one savings (VPN) change marker, one roaming marker and one Wi-Fi time range.
 * TimelineBuilder2.buildSegments calls addSegments when a record yields items and update for each
 * adjacent record pair, and starts a new accumulator once the current one hasContent. drainTo then
 * writes everything into a shared list, using TimelineBuilder2.fillGapTo to insert filler gap
 * items of at least 60000 ms between entries.
 */
package com.opera.max.ui.v5.timeline;

import com.opera.max.core.web.NetworkState;
import com.opera.max.core.web.RoamingState2;

import java.util.ArrayList;
import java.util.List;

final class SegmentAccumulator {

	private ToggleMarker savingsState;
	private TimelineSpan roamingState;
	private TimeRange pendingGap;
	private List<TimelineItem> segments;

	/**
	 * True when an enabled roaming or savings marker exists, or when segments have ever been
	 * added.
	 */
	public boolean hasContent() {
		return hasRoaming() || hasSavings() || segments != null;
	}

	private boolean hasRoaming() {
		return roamingState != null && roamingState.enabled;
	}

	private boolean hasSavings() {
		return savingsState != null && savingsState.enabled;
	}

	/**
	 * A non-empty list clears the markers and Wi-Fi range gathered so far, so only changes
	 * recorded after the latest segments reach drainTo.
	 */
	public void addSegments(List<TimelineItem> items) {
		if (!items.isEmpty()) {
			savingsState = null;
			roamingState = null;
			pendingGap = null;
			if (segments == null) {
				segments = new ArrayList<>();
			}
			TimelineBuilder2.fillGapTo(segments, items.get(0).getDisplayEnd());
			segments.addAll(items);
		}
	}

	public void update(NetworkState currState, NetworkState nextState, boolean allowFiltered) {
		// Savings state
		if (savingsState == null) {
			savingsState = ToggleMarker.differ(currState.vpnActive, nextState.vpnActive) ?
					new ToggleMarker(currState.timestamp, currState.vpnActive) : null;
		} else {
			final boolean nextFlag = !savingsState.flagged;
			boolean differ = ToggleMarker.differ(nextFlag, nextState.vpnActive);
			if (differ && savingsState.enabled) {
				savingsState.enabled = false;
			} else if (!differ && !savingsState.enabled) {
				savingsState.enabled = true;
			}
		}

		// Roaming state
		if (roamingState == null) {
			roamingState = TimelineSpan.areDistinctOpen(currState.roaming, nextState.roaming) ? new
					TimelineSpan(currState.timestamp, currState.roaming.isAbroad()) : null;
		} else {
			// A closed span is compared as ROAMING_HOME and an open one as ROAMING_ABROAD, using
			// the same enable/disable toggling as the savings marker.
			boolean differ = TimelineSpan.areDistinctOpen(roamingState.closed ? RoamingState2.ROAMING_HOME :
					RoamingState2.ROAMING_ABROAD, nextState.roaming);
			if (differ && roamingState.enabled) {
				roamingState.enabled = false;
			} else if (!differ && !roamingState.enabled) {
				roamingState.enabled = true;
			}
		}

		// Wi-Fi period
		if (!allowFiltered) {
			if (pendingGap == null) {
				boolean isValid = nextState.carrier.isWifi();
				pendingGap = isValid ? new TimeRange(nextState.timestamp, currState.timestamp) : null;
			} else {
				TimeRange wifiPeriod = pendingGap;
				boolean inc = nextState.carrier.isWifi();
				if (inc) {
					wifiPeriod.start = nextState.timestamp;
					wifiPeriod.duration += currState.timestamp - nextState.timestamp;
				}
			}
		}
	}

	public void drainTo(List<TimelineItem> target, boolean paddingDisabled) {
		if (segments != null) {
			TimelineBuilder2.fillGapTo(target, segments.get(0).getDisplayEnd());
			target.addAll(segments);
		}

		// The savings item is put first only when a roaming item exists and started before the
		// savings time.
		List<TimelineItem> states = new ArrayList<>();
		if (hasRoaming()) {
			states.add(new StateChangeItem(roamingState.start, StateChangeType.ROAMING, roamingState
					.closed));
		}
		if (hasSavings()) {
			StateChangeItem savingsItem = new StateChangeItem(savingsState.time, StateChangeType
					.SAVINGS, savingsState.flagged);
			if (!states.isEmpty() && roamingState.start < savingsState.time) {
				states.add(0, savingsItem);
			} else {
				states.add(savingsItem);
			}
		}

		// A Wi-Fi item is emitted only with segments present and padding enabled. It goes before
		// any state item whose display end is at or before its display start, and otherwise after
		// it. A gap filler is added when the state item starts at or after the Wi-Fi item ends.
		if (segments != null && pendingGap != null && !paddingDisabled) {
			TimeRange period = pendingGap;
			WifiUsagePeriodItem wifiItem = new WifiUsagePeriodItem(period.start, period.end, period
					.duration);
			if (states.isEmpty()) {
				target.add(wifiItem);
			} else if (states.size() == 1) {
				TimelineItem stateItem = states.get(0);
				if (stateItem.getDisplayEnd() <= wifiItem.getDisplayStart()) {
					target.add(wifiItem);
					target.add(stateItem);
				} else {
					if (stateItem.getDisplayStart() >= wifiItem.getDisplayEnd()) {
						TimelineBuilder2.fillGapTo(target, stateItem.getDisplayEnd());
					}
					target.add(stateItem);
					target.add(wifiItem);
				}
			} else {
				// Only the roaming and savings markers can produce state items, so this branch
				// sees exactly two.
				assert states.size() == 2;
				TimelineItem firstStateItem = states.get(0);
				TimelineItem lastStateItem = states.get(1);
				if (firstStateItem.getDisplayEnd() <= wifiItem.getDisplayStart()) {
					target.add(wifiItem);
					target.add(firstStateItem);
					TimelineBuilder2.fillGapTo(target, lastStateItem.getDisplayEnd());
					target.add(lastStateItem);
				} else {
					if (firstStateItem.getDisplayStart() >= wifiItem.getDisplayEnd()) {
						TimelineBuilder2.fillGapTo(target, firstStateItem.getDisplayEnd());
					}
					target.add(firstStateItem);
					if (lastStateItem.getDisplayEnd() <= wifiItem.getDisplayStart()) {
						target.add(wifiItem);
						target.add(lastStateItem);
					} else {
						if (lastStateItem.getDisplayStart() >= wifiItem.getDisplayEnd()) {
							TimelineBuilder2.fillGapTo(target, lastStateItem.getDisplayEnd());
						}
						target.add(lastStateItem);
						target.add(wifiItem);
					}
				}
			}
		} else {
			// Without a Wi-Fi item, each state item is preceded by a gap filler up to its display
			// start.
			for (TimelineItem stateItem : states) {
				TimelineBuilder2.fillGapTo(target, stateItem.getDisplayStart());
				target.add(stateItem);
			}
		}
	}
}

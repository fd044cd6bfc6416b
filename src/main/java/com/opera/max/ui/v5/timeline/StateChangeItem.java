/*
 * A zero-length timeline item marking a state change, with its kind and a flag.
 */
package com.opera.max.ui.v5.timeline;

public final class StateChangeItem extends TimelineItem {
	private final StateChangeType state;
	private final boolean flagged;

	public StateChangeItem(long time, StateChangeType state, boolean flagged) {
		// Start and end are both the event time, so the display duration is zero.
		super(TimelineItemType.STATE_CHANGE, time, time);

		this.state = state;
		this.flagged = flagged;
	}

	public final StateChangeType getState() {
		return state;
	}

	public final boolean isFlagged() {
		return flagged;
	}
}

/*
 * Daily or monthly timeline span, with a boolean check for each.
 */
package com.opera.max.ui.v5.timeline;

public enum TimelinePeriod {
	DAILY,
	MONTHLY;

	public final boolean isDaily() {
		return this == DAILY;
	}

	public final boolean isMonthly() {
		return this == MONTHLY;
	}
}

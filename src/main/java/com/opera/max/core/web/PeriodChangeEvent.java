package com.opera.max.core.web;

/**
 * Sent out when the day, the billing period or the month changes.
 */
public final class PeriodChangeEvent {
	public int version = 2;
	/**
	 * Bits set by DataPlanManager: 1 day, 2 billing period, 4 month.
	 */
	public int periodFlags;

	public PeriodChangeEvent(int periodFlags) {
		this.periodFlags = periodFlags;
	}
}

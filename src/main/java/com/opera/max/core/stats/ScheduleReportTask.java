/*
 * Hourly tick that flushes the active reporters with a failure reset and then posts the next tick,
 * so the schedule keeps repeating.
 */
package com.opera.max.core.stats;

final class ScheduleReportTask implements Runnable {
	final StatisticsManager owner;

	ScheduleReportTask(StatisticsManager owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		owner.flushReporters(owner.reporters, true);
		owner.scheduleNextReport();
	}
}

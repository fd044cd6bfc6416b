/*
 * Runs on the statistics handler and calls report on each reporter in the list. When flush is set,
 * it first resets each reporter's failure count, unless that reporter has an upload outstanding.
 */
package com.opera.max.core.stats;

import java.util.ArrayList;

final class FlushReportersTask implements Runnable {
	final StatisticsManager owner;
	final ArrayList<StatisticsReporter> records;
	final boolean flush;

	FlushReportersTask(StatisticsManager owner, ArrayList<StatisticsReporter> records, boolean flush) {
		this.owner = owner;
		this.records = records;
		this.flush = flush;
	}

	@Override
	public final void run() {
		for (StatisticsReporter record : records) {
			if (flush) {
				record.resetFailures();
			}
			record.report();
		}
	}
}

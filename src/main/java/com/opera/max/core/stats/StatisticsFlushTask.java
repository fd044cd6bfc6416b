/*
 * Main-thread task that saves the native reporter's records and last ping time, provided
 * statistics are initialised.
 */
package com.opera.max.core.stats;

final class StatisticsFlushTask implements Runnable {
	@Override
	public final void run() {
		if (Statistics.manager != null) {
			Statistics.manager.nativeReporter.save();
		}
	}
}

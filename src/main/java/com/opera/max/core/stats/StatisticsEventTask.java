/*
 * Main-thread task that hands one event to the native reporter. immediate is always true, so
 * events are merged as counts rather than accumulated. The event is dropped if statistics were
 * never initialised.
 */
package com.opera.max.core.stats;

final class StatisticsEventTask implements Runnable {
	final String name;
	final Object data;
	final boolean immediate;

	StatisticsEventTask(String name, Object data) {
		this.name = name;
		this.data = data;
		this.immediate = true;
	}

	@Override
	public final void run() {
		if (Statistics.manager != null) {
			Statistics.manager.nativeReporter.recordEvent(name, data, immediate);
		}
	}
}

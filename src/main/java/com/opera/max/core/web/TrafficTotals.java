/*
 * Immutable pair of received and sent byte totals with a timestamp; clone and withCurrentTime both
 * return a copy restamped with the current time.
 */
package com.opera.max.core.web;

import com.opera.max.core.util.TimeSpan;

public final class TrafficTotals {

	public final long timestamp;
	public final long rxBytes;
	public final long txBytes;
	
	@Override
	public final Object clone() {
		return withCurrentTime();
	}
	
	public TrafficTotals(long timestamp, long rxBytes, long txBytes) {
		this.timestamp = timestamp;
		this.rxBytes = rxBytes;
		this.txBytes = txBytes;
	}
	
	
	public final TrafficTotals withCurrentTime() {
		return new TrafficTotals(TimeSpan.currentTimeMillis(), rxBytes, txBytes);
	}
}

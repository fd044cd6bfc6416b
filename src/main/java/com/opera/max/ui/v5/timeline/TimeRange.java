/*
 * Mutable start, fixed end; duration is computed only in the constructor.
 */
package com.opera.max.ui.v5.timeline;

final class TimeRange {
	long start;
	final long end;
	long duration;

	TimeRange(long start, long end) {
		this.start = start;
		this.end = end;

		this.duration = end - start;
	}
}

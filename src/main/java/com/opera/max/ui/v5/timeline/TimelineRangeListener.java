/*
 * Callback receiving a time span with the start and end times of a changed timeline range.
 */
package com.opera.max.ui.v5.timeline;

import com.opera.max.core.util.TimeSpan;

public interface TimelineRangeListener {
	void onTimelineRangeChanged(TimeSpan timeSpan, long startTime, long endTime);
}

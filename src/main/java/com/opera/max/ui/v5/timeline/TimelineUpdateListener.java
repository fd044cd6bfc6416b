/*
 * Callback receiving a time span with the overall start and end times after a timeline update.
 */
package com.opera.max.ui.v5.timeline;

import com.opera.max.core.util.TimeSpan;

public interface TimelineUpdateListener {
	void onTimelineUpdated(TimeSpan timeSpan, long totalStartTime, long totalEndTime);
}

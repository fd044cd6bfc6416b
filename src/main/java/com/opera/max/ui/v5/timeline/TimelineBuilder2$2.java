package com.opera.max.ui.v5.timeline;

import com.opera.max.core.web.NetworkState;
import com.opera.max.core.web.UsageRange;

import java.util.List;

/**
 * Web strategy: ignores prevState and pending, so pending items are never consumed on this path.
 */
final class TimelineBuilder2$2 implements TimelineBuilder {
	@Override
	public final List<TimelineItem> buildItems(List<UsageRange> usageRanges, NetworkState nextState,
	                                           NetworkState prevState,
	                                           List<TimelineItemApp2> pending) {
		return TimelineBuilder2.buildSimpleTimeline(usageRanges, nextState);
	}
}

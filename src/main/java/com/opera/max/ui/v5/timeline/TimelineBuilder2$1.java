package com.opera.max.ui.v5.timeline;

import com.opera.max.core.web.NetworkState;
import com.opera.max.core.web.UsageRange;

import java.util.List;

/**
 * App strategy: delegates to buildAppItems, which may consume and remove items from pending.
 */
final class TimelineBuilder2$1 implements TimelineBuilder {
	@Override
	public final List<TimelineItem> buildItems(List<UsageRange> usageRanges, NetworkState nextState,
	                                           NetworkState prevState,
	                                           List<TimelineItemApp2> pending) {
		return TimelineBuilder2.buildAppItems(usageRanges, nextState, prevState, pending);
	}
}

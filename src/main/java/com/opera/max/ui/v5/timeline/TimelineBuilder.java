/*
 * Contract for turning usage ranges, the start and end network states and app entries into
 * timeline items.
 */
package com.opera.max.ui.v5.timeline;

import com.opera.max.core.web.NetworkState;
import com.opera.max.core.web.UsageRange;

import java.util.List;

interface TimelineBuilder {
	List<TimelineItem> buildItems(List<UsageRange> usages, NetworkState startState, NetworkState endState, List<TimelineItemApp2> apps);
}

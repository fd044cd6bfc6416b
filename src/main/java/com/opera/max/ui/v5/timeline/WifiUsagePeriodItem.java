/*
 * Timeline item for a Wi-Fi usage period, carrying a usage amount alongside its time range.
 */
package com.opera.max.ui.v5.timeline;

public final class WifiUsagePeriodItem extends TimelineItem {
	private final long usage;

	public WifiUsagePeriodItem(long start, long end, long usage) {
		super(TimelineItemType.WIFI_USAGE_PERIOD, start, end);

		this.usage = usage;
	}

	public final long getUsage() {
		return usage;
	}
}

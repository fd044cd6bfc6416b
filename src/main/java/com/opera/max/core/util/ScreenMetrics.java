/*
 * Panel width is 90% of the screen's shorter side, truncated.
 */
package com.opera.max.core.util;

public final class ScreenMetrics {

	public static int getPanelWidth() {
		return (int)(Math.min(DeviceInfo.getScreenWidth(), DeviceInfo.getScreenHeight()) * 0.9f);
	}

}

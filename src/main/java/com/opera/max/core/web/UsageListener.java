/*
 * Callback receiving the change in usage since the previous report.
 */
package com.opera.max.core.web;

public interface UsageListener {
	public void onUsage(long usage);
}

/*
 * Callback that receives a slot's query id, usage text and last update time.
 */
package com.opera.max.core.traffic_package.usage;

public interface UsageListener {
	void onUsageRecorded(int slotId, String queryId, String usage, long lastUpdate);
}

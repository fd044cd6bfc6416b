/*
 * Sums the received, quota and sent bytes of every cellular usage range into one running total,
 * calls notifyChanged when a counted range alters it, and always returns true from collectRanges.
 * readUsage copies that total and calls clearPending under the same lock.
 */
package com.opera.max.core.web;

import java.util.List;
import java.util.Map;

public final class CellularUsageCollector extends AbstractUsageTracker {
	
	private final DataUsage totals = new DataUsage(0, 0, 0);
	
	@Override
	protected final synchronized boolean collectRanges(Map<Long, List<UsageRange>> entries) {
		
		boolean allowed = true;
		int changed = 0;
		
		for (Map.Entry<Long, List<UsageRange>> entry : entries.entrySet()) {
			List<UsageRange> usages = entry.getValue();
			
			for (UsageRange usage : usages) {
				if (usage.extent.getCarrier() == CarrierType.CARRIER_CELLULAR) {
					
					// add runs first, so cellular bytes are always summed; only a change from a
					// range whose bucket id is not -1 triggers notification.
					if (totals.add(
							usage.extent.getReceived(), 
							usage.extent.getQuota(), 
							usage.extent.getSent()) &&
							usage.extent.getBucketId() != -1) {
						
						changed |= 1;
					}
				}
			}
		}
		
		if (changed != 0) {
			notifyChanged();
		}
		
		return allowed;
	}
	
	public final synchronized DataUsage readUsage() {
		DataUsage snapshot = new DataUsage(totals.received, totals.quota, totals.sent);
		clearPending();
		return snapshot;
	}
	
	public CellularUsageCollector() {
		finishPreparation();
	}
}

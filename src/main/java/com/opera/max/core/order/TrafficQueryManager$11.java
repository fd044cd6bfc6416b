/*
 * Runnable that first adds a UsageListenerAdapter for the owning manager to the slot's query
 * helper, then turns on auto-query for that slot.
 */
package com.opera.max.core.order;

import com.opera.max.core.traffic_package.PackageQueryHelper;

final class TrafficQueryManager$11
	implements Runnable {

	TrafficQueryManager$11(final TrafficQueryManager trafficquerymanager,
			final int i) {
		super();
		owner = trafficquerymanager;
		slotId = i;
	}

	@Override
	public final void run() {
		PackageQueryHelper.getInstance().addListener(slotId,
			new UsageListenerAdapter(owner, (byte) 0));
		PackageQueryHelper.getInstance().setAutoQuery(slotId, true);
	}

	final TrafficQueryManager owner;
	final int slotId;
}

/*
 * Runnable that, when executed, calls the slot's two-argument query with the stored string first
 * and null as the second argument.
 */
package com.opera.max.core.order;

import com.opera.max.core.traffic_package.PackageQueryHelper;

final class TrafficQueryManager$3
	implements Runnable {

	TrafficQueryManager$3(final TrafficQueryManager trafficquerymanager,
			final int i, final String s) {
		super();
		owner = trafficquerymanager;
		slotId = i;
		value = s;
	}

	@Override
	public final void run() {
		PackageQueryHelper.getInstance().getQuery(slotId).query(value, null);
	}

	final TrafficQueryManager owner;
	final int slotId;
	final String value;
}

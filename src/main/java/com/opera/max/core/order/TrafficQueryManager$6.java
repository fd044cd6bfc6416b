/*
 * Runnable that passes the stored string to the one-argument setField of the slot's query data,
 * unlike the two-argument form with a true flag.
 */
package com.opera.max.core.order;

import com.opera.max.core.traffic_package.PackageQueryHelper;

final class TrafficQueryManager$6
	implements Runnable {

	TrafficQueryManager$6(final TrafficQueryManager trafficquerymanager,
			final int i, final String s) {
		super();
		owner = trafficquerymanager;
		slotId = i;
		value = s;
	}

	@Override
	public final void run() {
		PackageQueryHelper.getInstance().getQueryData(slotId).setField(value);
	}

	final TrafficQueryManager owner;
	final int slotId;
	final String value;
}

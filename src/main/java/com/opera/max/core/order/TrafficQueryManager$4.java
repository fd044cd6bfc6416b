/*
 * Runnable that sets the phone number on the slot's query object when executed; the slot and the
 * number are captured at construction.
 */
package com.opera.max.core.order;

import com.opera.max.core.traffic_package.PackageQueryHelper;

final class TrafficQueryManager$4
	implements Runnable {

	TrafficQueryManager$4(final TrafficQueryManager trafficquerymanager,
			final int i, final String s) {
		super();
		owner = trafficquerymanager;
		slotId = i;
		value = s;
	}

	@Override
	public final void run() {
		PackageQueryHelper.getInstance().getQuery(slotId).setPhone(value);
	}

	final TrafficQueryManager owner;
	final int slotId;
	final String value;
}

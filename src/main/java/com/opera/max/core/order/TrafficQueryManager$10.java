/*
 * Runnable that, when executed, writes the stored string into the slot's query data through the
 * two-argument setField, passing true as the second argument.
 */
package com.opera.max.core.order;

import com.opera.max.core.traffic_package.PackageQueryHelper;

final class TrafficQueryManager$10
	implements Runnable {

	TrafficQueryManager$10(final TrafficQueryManager trafficquerymanager,
			final int i, final String s) {
		super();
		owner = trafficquerymanager;
		slotId = i;
		value = s;
	}

	@Override
	public final void run() {
		PackageQueryHelper.getInstance().getQueryData(slotId)
			.setField(value, true);
	}

	final TrafficQueryManager owner;
	final int slotId;
	final String value;
}

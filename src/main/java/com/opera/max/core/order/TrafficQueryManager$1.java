/*
 * Callable that reads the province field from one slot's query data through the PackageQueryHelper
 * singleton and returns it as an untyped Object. The slot is fixed at construction.
 */
package com.opera.max.core.order;

import com.opera.max.core.traffic_package.PackageQueryHelper;
import com.opera.max.core.traffic_package.query.OperatorField;

import java.util.concurrent.Callable;

final class TrafficQueryManager$1
	implements Callable {

	TrafficQueryManager$1(final TrafficQueryManager trafficquerymanager, final int i) {
		super();
		owner = trafficquerymanager;
		slotId = i;
	}

	@Override
	public final Object call() {
		return PackageQueryHelper.getInstance().getQueryData(slotId)
			.getField(OperatorField.PROVINCE);
	}

	final TrafficQueryManager owner;
	final int slotId;
}

/*
 * Callable that reads the inquiry code field from the slot's query data through the
 * PackageQueryHelper singleton and returns it as an untyped Object, for the slot given at
 * construction.
 */
package com.opera.max.core.order;

import com.opera.max.core.traffic_package.PackageQueryHelper;
import com.opera.max.core.traffic_package.query.OperatorField;

import java.util.concurrent.Callable;

final class TrafficQueryManager$9
	implements Callable {

	TrafficQueryManager$9(final TrafficQueryManager trafficquerymanager,
			final int i) {
		super();
		owner = trafficquerymanager;
		slotId = i;
	}

	@Override
	public final Object call() {
		return PackageQueryHelper.getInstance().getQueryData(slotId)
			.getField(OperatorField.OPERATOR_INQUIRY_CODE);
	}

	final TrafficQueryManager owner;
	final int slotId;
}

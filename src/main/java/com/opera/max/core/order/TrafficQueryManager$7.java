/*
 * Callable that returns the operator brand field from the slot's query data held by the
 * PackageQueryHelper singleton, as an untyped Object, so a caller can fetch it through an
 * executor.
 */
package com.opera.max.core.order;

import com.opera.max.core.traffic_package.PackageQueryHelper;
import com.opera.max.core.traffic_package.query.OperatorField;

import java.util.concurrent.Callable;

final class TrafficQueryManager$7
	implements Callable {

	TrafficQueryManager$7(final TrafficQueryManager trafficquerymanager,
			final int i) {
		super();
		owner = trafficquerymanager;
		slotId = i;
	}

	@Override
	public final Object call() {
		return PackageQueryHelper.getInstance().getQueryData(slotId)
			.getField(OperatorField.OPERATOR_BRAND);
	}

	final TrafficQueryManager owner;
	final int slotId;
}

/*
 * Query callback for one slot. On an OK response it first stores the returned subscriber info on
 * the manager. Every response, success or failure, is then reported with code 1 and the error
 * derived from the response.
 */
package com.opera.max.core.order;

import com.opera.max.core.traffic_package.PackageQueryCallback;
import com.opera.max.core.traffic_package.PackageQueryResponse;
import com.opera.max.core.traffic_package.SubscriberInfo;

final class TrafficQueryManager$12
	implements PackageQueryCallback {

	TrafficQueryManager$12(final TrafficQueryManager trafficquerymanager,
			final int i) {
		super();
		owner = trafficquerymanager;
		slotId = i;
	}

	@Override
	public final void onQueryComplete(final SubscriberInfo info,
			final PackageQueryResponse response) {
		if (response.isOK()) {
			TrafficQueryManager.storeOperatorInfo(owner, slotId, info);
		}
		TrafficQueryManager.reportQueryResult(owner, slotId, 1, info,
			TrafficQueryManager.toQueryError(response));
	}

	final TrafficQueryManager owner;
	final int slotId;
}

/*
 * Runnable that starts a subscriber query for one slot with the given phone and inquiry code,
 * sending the result to the supplied callback. Slots whose query type is CT are not queried;
 * instead the manager is told at once with code 1, no info and UNKNOWN_ERROR.
 */
package com.opera.max.core.order;

import com.opera.max.core.traffic_package.PackageQueryCallback;
import com.opera.max.core.traffic_package.PackageQueryHelper;
import com.opera.max.core.traffic_package.PackageQueryType;

final class TrafficQueryManager$2
	implements Runnable {

	TrafficQueryManager$2(final TrafficQueryManager trafficquerymanager,
			final int i, final String s, final String s1, final String s2,
			final PackageQueryCallback packagequerycallback) {
		super();
		owner = trafficquerymanager;
		slotId = i;
		phone = s;
		inquiryCode = s1;
		extra = s2;
		callback = packagequerycallback;
	}

	@Override
	public final void run() {
		if (PackageQueryHelper.getInstance().getQuery(slotId).getType() == PackageQueryType.CT) {
			TrafficQueryManager.reportQueryResult(owner, slotId, 1, null,
				QueryError.UNKNOWN_ERROR);
		} else {
			PackageQueryHelper.getInstance().getQuery(slotId)
				.query(phone, inquiryCode, callback);
		}
	}

	final PackageQueryCallback callback;
	final String extra;
	final String inquiryCode;
	final TrafficQueryManager owner;
	final String phone;
	final int slotId;
}

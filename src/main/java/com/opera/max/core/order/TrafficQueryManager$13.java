/*
 * Query callback for the operator lookup step of one slot. An OK response is checked for usable
 * subscriber info. If province, operator and brand are all non-empty, the info is stored, attached
 * to the slot's QueryCallback entry, and the manager's startQuery runs for that slot. Any failure,
 * whether from the response or from this validation, is reported with code 2.
 */
package com.opera.max.core.order;

import android.text.TextUtils;

import com.opera.max.core.traffic_package.PackageQueryCallback;
import com.opera.max.core.traffic_package.PackageQueryResponse;
import com.opera.max.core.traffic_package.SubscriberInfo;

final class TrafficQueryManager$13
	implements PackageQueryCallback {

	TrafficQueryManager$13(final TrafficQueryManager trafficquerymanager,
			final int i) {
		super();
		owner = trafficquerymanager;
		slotId = i;
	}

	@Override
	public final void onQueryComplete(final SubscriberInfo info,
			final PackageQueryResponse response) {
		if (response.isOK()) {
			Object obj;
			TrafficQueryManager trafficquerymanager;
			// The checks run in order, so a missing province wins over a missing brand: info with
			// an empty province and an empty brand yields PROVINCE_NOT_FOUND.
			if (info == null) {
				obj = QueryError.UNKNOWN_ERROR;
			} else if (TextUtils.isEmpty(info.province)) {
				obj = QueryError.PROVINCE_NOT_FOUND;
			} else if (TextUtils.isEmpty(info.operator)
					|| TextUtils.isEmpty(info.brand)) {
				obj = QueryError.BRAND_NOT_FOUND;
			} else {
				obj = QueryError.OK;
			}
			if (obj == QueryError.OK) {
				TrafficQueryManager.storeOperatorInfo(owner, slotId, info);
				TrafficQueryManager trafficquerymanager1 = owner;
				trafficquerymanager = owner;
				QueryCallback aquerycallback[] = owner.slotCallbacks;
				QueryCallback querycallback = null;
				// Linear scan that picks the first entry in slotCallbacks whose slotId equals this
				// slot.
				if (aquerycallback != null) {
					QueryCallback aquerycallback1[] = owner.slotCallbacks;
					int i = aquerycallback1.length;
					int j = 0;
					do {
						if (j >= i) {
							break;
						}
						QueryCallback querycallback1 = aquerycallback1[j];
						if (querycallback1.slotId != slotId) {
							j++;
						} else {
							querycallback = querycallback1;
							break;
						}
					} while (true);
				}
				querycallback.operatorInfo = info;
				trafficquerymanager1.startQuery(slotId);
			} else {
				TrafficQueryManager.reportQueryResult(owner, slotId, 2, info,
					((QueryError) (obj)));
			}
		} else {
			TrafficQueryManager.reportQueryResult(owner, slotId, 2, info,
				TrafficQueryManager.toQueryError(response));
		}
	}

	final TrafficQueryManager owner;
	final int slotId;
}

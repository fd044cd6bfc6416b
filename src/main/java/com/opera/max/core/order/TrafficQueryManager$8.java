/*
 * Runnable that records a brand for one slot. It maps the brand to an operator name, writes both
 * operator and brand into the slot's query data, and saves the brand in the manager's log under
 * the BRAND key for keyId.
 */
package com.opera.max.core.order;

import android.text.TextUtils;

import com.opera.max.core.traffic_package.PackageQueryHelper;

final class TrafficQueryManager$8
	implements Runnable {

	TrafficQueryManager$8(final TrafficQueryManager trafficquerymanager,
			final String s, final int i, final int j) {
		super();
		owner = trafficquerymanager;
		operatorName = s;
		slotId = i;
		keyId = j;
	}

	@Override
	public final void run() {
		Object obj = null;
		Object obj1;
		String s;
		// An empty or null brand yields a null operator. Otherwise three fixed brands map to one
		// operator string, three others to a second, one maps to itself, and any other brand maps
		// to null.
		if (!TextUtils.isEmpty(operatorName)) {
			s = operatorName;
			if (s.equals("\u52A8\u611F\u5730\u5E26")
					|| s.equals("\u5168\u7403\u901A")
					|| s.equals("\u795E\u5DDE\u884C")) {
				obj1 = "\u4E2D\u56FD\u79FB\u52A8";
			} else if (!s.equals("\u8054\u901A2G")
					&& !s.equals("\u8054\u901A3G")
					&& !s.equals("\u8054\u901A4G")) {
				obj1 = obj;
				if (s.equals("\u4E2D\u56FD\u7535\u4FE1")) {
					obj1 = "\u4E2D\u56FD\u7535\u4FE1";
				}
			} else {
				obj1 = "\u4E2D\u56FD\u8054\u901A";
			}
		} else {
			obj1 = null;
		}
		PackageQueryHelper.getInstance().getQueryData(slotId)
			.setOperator(((String) (obj1)));
		// The brand is written even when no operator matched.
		PackageQueryHelper.getInstance().getQueryData(slotId)
			.setBrand(operatorName);
		owner.log.save(QueryKey.BRAND.keyFor(keyId), operatorName);
	}

	final int keyId;
	final String operatorName;
	final TrafficQueryManager owner;
	final int slotId;
}

/*
 * Pairs a PurchaseRequest with its accompanying JSON object; both are fixed at construction.
 */
package com.opera.max.core.order;

import org.json.JSONObject;

final class OrderInfo {
	final PurchaseRequest order;
	final JSONObject json;

	OrderInfo(PurchaseRequest order, JSONObject json) {
		this.order = order;
		this.json = json;
	}
}

/*
 * Pairs an accepted purchase request with the server response holding its tradeNo and
 * prepayRequest.
 */
package com.opera.max.core.operator;

import org.json.JSONObject;

final class PendingOrder {
    final PurchaseRequest request;
    final JSONObject response;

    PendingOrder(PurchaseRequest request, JSONObject response) {
        this.request = request;
        this.response = response;
    }
}

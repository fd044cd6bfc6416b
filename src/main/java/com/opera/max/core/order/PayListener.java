/*
 * Receives a payment's raw result text and its parsed outcome.
 */
package com.opera.max.core.order;

public interface PayListener {

    void onRawResult(String rawResult);

    void onPayResult(int resultCode, String orderId, String orderInfo, long orderFee);

}

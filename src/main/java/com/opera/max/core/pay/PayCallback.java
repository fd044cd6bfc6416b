/*
 * Receives AlipayHandler's payment status and raw reply, on the main thread.
 */
package com.opera.max.core.pay;

public interface PayCallback {
    void onPayResult(PayStatus payStatus, String result);
}

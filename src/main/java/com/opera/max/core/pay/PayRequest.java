/*
 * Holds the order string sent to PayTask and the id the reply must echo.
 */
package com.opera.max.core.pay;

public final class PayRequest {
    public String orderId;
    public String orderInfo;
}

/*
 * Outcomes WeixinHandler maps from a pay response's errCode.
 */
package com.opera.max.core.pay;

public enum WeixinPayStatus {
    SUCCESS,
    CANCELED,
    NETWORK_ERROR,
    FAILED
}

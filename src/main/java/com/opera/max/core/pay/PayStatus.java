/*
 * Outcomes AlipayHandler maps from reply codes; FAILED covers every code it does not match.
 */
package com.opera.max.core.pay;

public enum PayStatus {
    SUCCESS,
    ONGOING,
    CANCELED,
    NETWORK_ERROR,
    FAILED
}

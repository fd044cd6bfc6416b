/*
 * Four levels declared from NOT_SAVING to HIGH, so ordinals rise in that order.
 */
package com.opera.max.core.util;

public enum SavingLevel {
    NOT_SAVING,
    LOW,
    MID,
    HIGH;
}

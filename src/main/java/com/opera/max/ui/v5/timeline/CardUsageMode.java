/*
 * How app usage is shown; the adapter binds with CARD_USAGE_BYTES.
 */
package com.opera.max.ui.v5.timeline;

public enum CardUsageMode {
    CARD_USAGE_BYTES,
    CARD_USAGE_PERCENT
}

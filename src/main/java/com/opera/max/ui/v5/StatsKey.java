/*
 * Enum of the APP_ID, DAILY and SPAN_START constants, with no fields or methods.
 */
package com.opera.max.ui.v5;

enum StatsKey {
    APP_ID,
    DAILY,
    SPAN_START,
}

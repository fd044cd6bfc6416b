/*
 * Enumeration with the single constant PERIOD_START_TIMESTAMP.
 */
package com.opera.max.core.util;

enum PeriodBoundary {
    PERIOD_START_TIMESTAMP
}

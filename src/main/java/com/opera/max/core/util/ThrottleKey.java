/*
 * Single constant whose name prefixes the keys RunFrequencyLimiter stores.
 */
package com.opera.max.core.util;

enum ThrottleKey {
    LAST_RUN_TIMESTAMP
}

/*
 * Names the preference key that records when RateLimiter's current counting period started.
 */
package com.opera.max.core.util;

enum RateLimitKey {

    PERIOD_START_TIMESTAMP;
}

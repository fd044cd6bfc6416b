/*
 * Counts allowed calls per key in a SharedPreferences file named after the concrete subclass,
 * permitting at most limit calls for each key per period of just over one day.
 */
package com.opera.max.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.opera.max.core.ApplicationEnvironment;

public abstract class RateLimiter {

    /**
     * Each subclass gets its own file, because the file is named from getClass().
     */
    private final SharedPreferences prefs = ApplicationEnvironment.getAppContext().getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);

    protected RateLimiter() {
    }

    public final boolean allow(String key, int limit) {
        boolean result = true;
        // Length of one counting period
        final long ONEDAY = 24 * 60 * 60 * 1000;

        long currentTime = System.currentTimeMillis();
        long periodStartTimestamp = prefs.getLong(RateLimitKey.PERIOD_START_TIMESTAMP.name(), 0);
        // The stored start defaults to 0, so the first call ever opens a new period. Opening one
        // clears every key's count, not just this key's.
        if (currentTime - periodStartTimestamp > ONEDAY) {
            prefs.edit()
                    .clear()
                    .putLong(RateLimitKey.PERIOD_START_TIMESTAMP.name(), currentTimestamp())
                    .putInt(key, 0)
                    .apply();
        } else if (prefs.getInt(key, 0) >= limit) {
            // With limit 3, the first three calls in a period are allowed and the fourth is
            // refused. A refused call does not increment the count.
            result = false;
        }
        if (result) {
            prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
        }
        return result;
    }

    /**
     * Its value becomes the period start, which is compared with System.currentTimeMillis, so it
     * must use the same millisecond scale.
     */
    protected abstract long currentTimestamp();
}

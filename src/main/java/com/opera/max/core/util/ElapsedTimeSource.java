/*
 * Lazily created shared RateLimiter whose current timestamp is the value returned by
 * TimeSpan.startOfToday().
 */
package com.opera.max.core.util;

public final class ElapsedTimeSource extends RateLimiter {
    private static ElapsedTimeSource sInstance = null;

    private ElapsedTimeSource() {
    }

    public static synchronized ElapsedTimeSource getInstance() {
        ElapsedTimeSource elapsedTimeSource;
        synchronized (ElapsedTimeSource.class) {
            // The instance is created on first request under the class lock, so concurrent callers
            // get one object.
            if (sInstance == null) {
                sInstance = new ElapsedTimeSource();
            }
            elapsedTimeSource = sInstance;
        }
        return elapsedTimeSource;
    }

    @Override
    protected final long currentTimestamp() {
        return TimeSpan.startOfToday();
    }
}

/*
 * Computes a TimeSpan on demand; the shared TODAY and THIS_MONTH providers recompute their span on
 * every call.
 */
package com.opera.max.core.util;

public interface TimeSpanProvider {
    public static final TimeSpanProvider TODAY = new TodaySpanProvider();
    public static final TimeSpanProvider THIS_MONTH = new ThisMonthSpanProvider();

    public TimeSpan getTimeSpan();
}

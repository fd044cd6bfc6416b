/*
 * Provider that recomputes the current day's span on each call.
 */
package com.opera.max.core.util;

final class TodaySpanProvider implements TimeSpanProvider {
    @Override
    public final TimeSpan getTimeSpan() {
        return TimeSpan.today();
    }
}

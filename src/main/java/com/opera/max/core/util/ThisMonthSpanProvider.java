/*
 * Provider that recomputes the current calendar month on each call.
 */
package com.opera.max.core.util;

final class ThisMonthSpanProvider implements TimeSpanProvider {
    @Override
    public final TimeSpan getTimeSpan() {
        return TimeSpan.thisMonth();
    }
}

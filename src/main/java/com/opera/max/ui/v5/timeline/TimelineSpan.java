/*
 * Records a start time with a closed flag, plus an enabled flag that defaults to true.
 */
package com.opera.max.ui.v5.timeline;

import com.opera.max.core.web.RoamingState2;

final class TimelineSpan {
    final long start;
    final boolean closed;
    boolean enabled = true;

    TimelineSpan(long startTime, boolean isClosed) {
        start = startTime;
        closed = isClosed;
    }

    /**
     * True for two different roaming states when neither is unknown.
     */
    static boolean areDistinctOpen(RoamingState2 a, RoamingState2 b) {
        return a != b && !a.isUnknown() && !b.isUnknown();
    }
}

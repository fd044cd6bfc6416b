/*
 * Maps a usage total to a progress value that runs from 0 at the smallest total to 1 at the
 * largest, taken over the first four timeline items.
 */
package com.opera.max.flowin;

import com.opera.max.custom_views.ProgressFunction;
import com.opera.max.ui.v5.timeline.TimelineItemApp2;

import java.util.List;

final class RangeNormalizer implements ProgressFunction {
    private long maxTime = Long.MIN_VALUE, minTime = Long.MAX_VALUE;

    public RangeNormalizer(List<TimelineItemApp2> items) {
        computeRange(items);
    }

    private void computeRange(List<TimelineItemApp2> list) {
        int size = list.size();
        for (int i = 0; i < size && i < 4; i++) {
            TimelineItemApp2 data = list.get(i);
            long time = data.getUsage().getTotal();
            maxTime = Math.max(maxTime, time);
            minTime = Math.min(minTime, time);
        }
    }

    @Override
    public final float getProgress(long v1) {
        boolean singular = (maxTime == Long.MIN_VALUE && minTime == Long.MAX_VALUE) || maxTime == minTime;
        // Example: totals of 100 and 500 give 200 → 0.25. An empty list or equal totals give 0.5.
        // Values outside the range are not clamped, so they fall outside 0 to 1.
        return singular ? .5f : (v1 - minTime) / (float) (maxTime - minTime);
    }
}

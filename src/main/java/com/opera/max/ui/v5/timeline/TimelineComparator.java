/*
 * Orders timeline items by display start or display end, according to the sort order given.
 */
package com.opera.max.ui.v5.timeline;

import java.util.Comparator;

public final class TimelineComparator implements Comparator {
    private static final boolean assertionsOff = !TimelineBuilder2.class.desiredAssertionStatus();

    private final TimelineSortOrder order;

    public TimelineComparator(TimelineSortOrder sortOrder) {
        order = sortOrder;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        int result;

        final TimelineItem item1, item2;
        item1 = (TimelineItem) o1;
        item2 = (TimelineItem) o2;

        if (order == TimelineSortOrder.BY_START) {
            // Long.signum keeps the result within -1..1, so the long difference is never narrowed
            // to an int; for example, starts of 5000 and 2000 give 1.
            result = Long.signum(item1.getDisplayStart() - item2.getDisplayStart());
        } else if (order == TimelineSortOrder.BY_END) {
            result = Long.signum(item1.getDisplayEnd() - item2.getDisplayEnd());
        } else {
            // With assertions off, a null or unknown order makes all items compare equal.
            if (!assertionsOff) {
                throw new AssertionError();
            }
            result = 0;
        }

        return result;
    }
}

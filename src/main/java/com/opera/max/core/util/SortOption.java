/*
 * Comparator whose key depends on the order: BY_FREE uses TrafficBucket.compareFree, and any other
 * order compares getUsed values.
 */
package com.opera.max.core.util;

import com.opera.max.core.web.TrafficBucket;

import java.util.Comparator;

/**
 * Orders usage entries by the given order, ascending, or descending when asked.
 */
public final class SortOption implements Comparator<TrafficBucket> {
    private final SortOrder order;
    private final boolean descending;

    public SortOption(SortOrder order, boolean descending) {
        this.order = order;
        this.descending = descending;
    }

    @Override
    public int compare(TrafficBucket first, TrafficBucket second) {
        int result = order == SortOrder.BY_FREE ? first.compareFree(second)
                : Long.compare(first.getUsed(), second.getUsed());
        // Negation reverses the order. Example: used values 5 and 9 give -1 ascending and 1
        // descending.
        return descending ? -result : result;
    }
}

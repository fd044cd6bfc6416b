/*
 * Orders TrafficTotals samples newest first by negating the sign of their timestamp difference.
 */
package com.opera.max.core.util;

import com.opera.max.core.web.TrafficTotals;

import java.util.Comparator;

public final class WebUsageSampleDescComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return -Long.signum(((TrafficTotals) first).timestamp - ((TrafficTotals) second).timestamp);
    }
}

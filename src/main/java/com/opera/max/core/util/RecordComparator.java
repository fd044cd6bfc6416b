package com.opera.max.core.util;

import com.opera.max.core.web.UsageRange;

import java.util.Comparator;

/**
 * Orders UsageRange objects by start time, earliest first.
 */
public final class RecordComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return Long.signum(((UsageRange) first).start - ((UsageRange) second).start);
    }
}

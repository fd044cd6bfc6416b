package com.opera.max.core.util;

import com.opera.max.core.web.AppRecord;

import java.util.Comparator;

/**
 * Orders apps by their labels in natural order.
 */
public final class AppNameComparator implements Comparator<AppRecord> {
    @Override
    public int compare(AppRecord first, AppRecord second) {
        return StringUtils.compareNatural(first.getLabel(), second.getLabel());
    }
}

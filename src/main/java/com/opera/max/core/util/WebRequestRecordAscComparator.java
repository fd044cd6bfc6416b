/*
 * Orders NetworkState records by ascending timestamp; Long.signum reduces the long difference to
 * -1, 0 or 1 for the int result.
 */
package com.opera.max.core.util;

import com.opera.max.core.web.NetworkState;

import java.util.Comparator;

public final class WebRequestRecordAscComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return Long.signum(((NetworkState) first).timestamp - ((NetworkState) second).timestamp);
    }
}

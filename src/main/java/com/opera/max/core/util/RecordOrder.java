package com.opera.max.core.util;

import com.opera.max.core.web.NetworkState;

import java.util.Comparator;

/**
 * Orders NetworkState objects by timestamp, latest first (the timeline is built from the newest
 * state back).
 */
public final class RecordOrder implements Comparator<NetworkState> {
    @Override
    public final int compare(NetworkState first, NetworkState second) {
        return Long.signum(second.timestamp - first.timestamp);
    }
}

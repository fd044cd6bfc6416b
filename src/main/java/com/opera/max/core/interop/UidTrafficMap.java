/*
 * Keeps one UidTraffic per app uid in a SparseArray that callers fill through byUid; getUids
 * copies its keys out in ascending uid order.
 */
package com.opera.max.core.interop;

import android.util.SparseArray;

/**
 * UidTraffic entries keyed by app uid.
 */
public final class UidTrafficMap {
    public final SparseArray<UidTraffic> byUid = new SparseArray<UidTraffic>();

    public final int[] getUids() {
        int[] uids = new int[byUid.size()];
        for (int i = 0; i < uids.length; i++) {
            uids[i] = byUid.keyAt(i);
        }
        return uids;
    }
}

/*
 * Wraps a SparseArray that WebUsageTracker keys by bucket id to remember RangeFilterPair windows.
 */
package com.opera.max.core.web;

import android.util.SparseArray;

final class UidCache {
    final SparseArray<RangeFilterPair> uidCache;

    private UidCache() {
        this.uidCache = new SparseArray<>();
    }

    UidCache(byte b) {
        this();
    }
}

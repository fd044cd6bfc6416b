/*
 * Caches a pair of formatted byte-size strings (used first, free second) for each integer index.
 * Values come from the DataFetchable on first request and are reused afterward. clear() empties
 * the entries, so the next getLabels call for any index fetches and formats again.
 */
package com.opera.max.ui.v5;

import android.util.Pair;
import android.util.SparseArray;

import com.opera.max.core.util.DataSizeFormatter;

public final class DataAppLabelCache {
    public final SparseArray<Pair<String, String>> cache;
    private final DataFetchable dataSource;

    public DataAppLabelCache(DataFetchable dataFetchable) {
        // The capacity of 128 only sizes the initial arrays; the SparseArray grows if more indexes
        // are stored.
        this.cache = new SparseArray<Pair<String, String>>(128);
        if (dataFetchable == null) {
            throw new NullPointerException("dataFetchable must not be null");
        }
        this.dataSource = dataFetchable;
    }

    public final Pair<String, String> getLabels(int index) {
        Pair<String, String> pair = this.cache.get(index);
        // A null entry is a cache miss, so both a never-seen index and one blanked by clear() go
        // through the fetch and format path.
        if (pair == null) {
            String used = DataSizeFormatter.format(this.dataSource.getUsedBytes(index));
            String free = DataSizeFormatter.format(this.dataSource.getFreeBytes(index));
            pair = new Pair<String, String>(used, free);
            this.cache.put(index, pair);
        }
        return pair;
    }

    public final void clear() {
        int size = this.cache.size();
        for (int i = 0; i < size; i++) {
            // Clearing sets each value to null but keeps the keys, which getLabels treats the same
            // as an absent key.
            this.cache.setValueAt(i, null);
        }
    }
}

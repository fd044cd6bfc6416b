/*
 * Walks a SparseArray by position, returning each key with its value as a KeyValue and then
 * advancing the shared index.
 */
package com.opera.max.core.util;

import android.util.SparseArray;

final class EntriesIterator extends SparseArrayIterator {
    EntriesIterator(SparseArray array) {
        super(array);
    }

    @Override
    public final Object next() {
        KeyValue entry = new KeyValue(this.array.keyAt(this.index), this.array.valueAt(this.index));
        ++this.index;
        return entry;
    }
}

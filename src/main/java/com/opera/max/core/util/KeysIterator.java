/*
 * Walks a SparseArray by position, returning each key and advancing the shared index past it.
 */
package com.opera.max.core.util;

import android.util.SparseArray;

final class KeysIterator extends SparseArrayIterator {
    KeysIterator(SparseArray array) {
        super(array);
    }

    @Override
    public final Object next() {
        return this.array.keyAt(this.index++);
    }
}

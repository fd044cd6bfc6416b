/*
 * Walks a SparseArray by position, returning each value and advancing the shared index past it.
 */
package com.opera.max.core.util;

import android.util.SparseArray;

final class ValuesIterator extends SparseArrayIterator {
    ValuesIterator(SparseArray array) {
        super(array);
    }

    @Override
    public final Object next() {
        return this.array.valueAt(this.index++);
    }
}

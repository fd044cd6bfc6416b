package com.opera.max.core.util;

import android.util.SparseArray;

import java.util.Iterator;

public final class SparseArrays {
    /**
     * Yields the values in ascending key order.
     */
    public static <Type> Iterable<Type> valuesOf(final SparseArray<Type> array) {
        return new Iterable<Type>() {
            private SparseArrayIterator<Type, Type> it = new SparseArrayIterator<Type, Type>(array) {
                @Override
                public Type next() {
                    // Moves past the returned index, so remove() can step back to it.
                    return array.valueAt(index++);
                }
            };

            @Override
            public Iterator<Type> iterator() {
                return it;
            }
        };
    }
}

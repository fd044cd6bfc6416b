package com.opera.max.core.util;

import android.util.SparseArray;

public final class SparseArrays {
    /**
     * Yields the values in ascending key order.
     */
    public static <Type> Iterable<Type> valuesOf(final SparseArray<Type> array) {
        return new IteratorIterable(new ValuesIterator(array));
    }

    /**
     * Yields the keys in ascending order.
     */
    public static Iterable<Integer> keysOf(final SparseArray<?> array) {
        return new IteratorIterable(new KeysIterator(array));
    }

    /**
     * Yields key and value pairs in ascending key order.
     */
    public static <Type> Iterable<KeyValue<Type>> entriesOf(final SparseArray<Type> array) {
        return new IteratorIterable(new EntriesIterator(array));
    }

    /**
     * True when both hold the same keys with equal values.
     */
    public static <Type> boolean contentEquals(final SparseArray<Type> a, final SparseArray<Type> b) {
        if (a.size() != b.size()) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            if (a.keyAt(i) != b.keyAt(i) || !Equality.objectsEqual(a.valueAt(i), b.valueAt(i))) {
                return false;
            }
        }
        return true;
    }
}

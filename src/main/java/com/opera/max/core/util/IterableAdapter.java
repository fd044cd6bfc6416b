/*
 * Lets an Iterator be used in a for-each loop; iterator() returns the same iterator each time, so
 * it can be traversed only once.
 */
package com.opera.max.core.util;

import java.util.Iterator;

public final class IterableAdapter<T> implements Iterable<T> {
    final Iterator<T> iterator;

    public IterableAdapter(Iterator<T> it) {
        this.iterator = it;
    }

    @Override
    public final Iterator<T> iterator() {
        return this.iterator;
    }
}

/*
 * Adapts one Iterator to Iterable; iterator() returns that same object each time, so a second loop
 * resumes where the first stopped.
 */
package com.opera.max.core.util;

import java.util.Iterator;

final class IteratorIterable implements Iterable {
    final Iterator iterator;

    IteratorIterable(Iterator iterator) {
        this.iterator = iterator;
    }

    @Override
    public final Iterator iterator() {
        return this.iterator;
    }
}

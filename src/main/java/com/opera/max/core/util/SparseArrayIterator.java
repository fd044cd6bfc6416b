/*
 * Base for iterators over a SparseArray by position; subclasses supply next(), while hasNext and
 * remove read the shared index against the array's live size.
 */
package com.opera.max.core.util;

import android.util.SparseArray;

import java.util.Iterator;

abstract class SparseArrayIterator<IterType, Type> implements Iterator<IterType> {
    protected int index;
    protected SparseArray<Type> array;

    public SparseArrayIterator(SparseArray<Type> array) {
        this.index = 0;
        this.array = array;
    }

    @Override
    public boolean hasNext() {
        return index < array.size();
    }

    /**
     * Stepping index back keeps the element that shifts into the removed slot from being skipped.
     */
    @Override
    public void remove() {
        // removes the element last returned by next()
        if (index > 0)
            array.removeAt(--index);
    }
}

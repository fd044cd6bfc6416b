/*
 * Base for read-only iterators: remove always throws UnsupportedOperationException.
 */
package com.opera.max.core.util;

import java.util.Iterator;

public abstract class BaseIterator<T> implements Iterator<T> {
    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}

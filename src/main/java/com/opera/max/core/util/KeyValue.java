/*
 * Holds an int key and its value in final fields; EntriesIterator creates these.
 */
package com.opera.max.core.util;

public final class KeyValue<Type> {
    public final int key;
    public final Type value;

    KeyValue(int key, Type value) {
        this.key = key;
        this.value = value;
    }
}

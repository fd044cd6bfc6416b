/*
 * Pair of a string key and a string value, constructed only within this package.
 */
package com.opera.max.core.web;

public final class KeyValue {
    public final String key;
    public final String value;

    KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }
}

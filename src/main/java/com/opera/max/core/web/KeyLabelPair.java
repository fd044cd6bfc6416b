/*
 * Immutable pair of an int key and a label string, both set once.
 */
package com.opera.max.core.web;

public final class KeyLabelPair {
    public final int key;
    public final String label;

    public KeyLabelPair(int key, String label) {
        this.key = key;
        this.label = label;
    }
}

/*
 * Holds two public, mutable int values, both zero when constructed.
 */
package com.opera.max.core.util;

public class IntPair {
    public int first;
    public int second;
    
    public IntPair() {
        first = 0;
        second = 0;
    }
}

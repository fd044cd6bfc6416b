/*
 * Pairs a fixed int key with a timestamp that can be updated later.
 */
package com.opera.max.core.web;

public final class TimedCounter {
    public final int key;
    public long timestamp;

    public TimedCounter(int key, long timestamp) {
        this.key = key;
        this.timestamp = timestamp;
    }
}

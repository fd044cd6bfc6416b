/*
 * A usage counter keyed by its StatType ordinal. On every change it writes its running total to a
 * PrefsStore under that same key, and reset sets it to zero with a non-immediate write.
 */
package com.opera.max.core.network;

import com.opera.max.core.util.PrefsStore;

class StatCounter {
    private final StatType type;
    private final PrefsStore store;
    private long value;

    public StatCounter(StatType type, long value, PrefsStore store) {
        this.type = type;
        this.value = value;
        this.store = store;
    }

    public String getKey() {
        // For example, TrafficQueryPv is stored and reported under the key "4".
        return String.valueOf(type.ordinal());
    }

    public String getValue() {
        return String.valueOf(value);
    }

    public void persist(boolean immediate) {
        store.putLong(String.valueOf(type.ordinal()), value, immediate);
    }

    public void reset() {
        value = 0;
        persist(false);
    }

    public void add(long delta, boolean immediate) {
        value += delta;
        persist(immediate);
    }
}

/*
 * Byte counter for one Slot, persisted in a PreferenceStore under the slot's ordinal. add
 * accumulates and commits at once. reset zeroes the count and only stages the write, so the zero
 * is persisted by the next commit on the same store.
 */
package com.opera.max.core.stats;

import com.opera.max.core.util.PreferenceStore;

class UsageCounter {
    private final PreferenceStore store;
    private long bytes;
    private final Slot slot;

    public UsageCounter(Slot slot, long bytes, PreferenceStore store) {
        this.slot = slot;
        this.bytes = bytes;
        this.store = store;
    }

    public String getSlot() {
        return String.valueOf(slot.ordinal());
    }

    public String getBytes() {
        return String.valueOf(bytes);
    }

    public void save(boolean apply) {
        // A slot with ordinal 2 is stored under key "2".
        store.editor.putLong(String.valueOf(slot.ordinal()), bytes);
        if (apply) {
            store.commit();
        }
    }

    public void reset() {
        bytes = 0;
        save(false);
    }

    public void add(long n) {
        bytes += n;
        save(true);
    }
}

/*
 * Keeps each listener with the looper it was given, and posts every entry on notifyListeners so
 * that subclasses deliver through call. All three public methods lock the list itself, so
 * registration and notification do not interleave.
 */
package com.opera.max.core.interop;

import android.os.Looper;

import com.opera.max.core.util.DelayedTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Listeners with the looper each registered on; notifyListeners posts the call to that looper.
 */
public abstract class LooperListenerList<L> {
    private final List<Entry> entries = new ArrayList<Entry>();

    protected abstract void call(L listener);

    public final synchronized void register(L listener, Looper looper) {
        entries.add(new Entry(listener, looper));
    }

    /**
     * Compares by identity; a listener registered twice has two entries, and each call removes
     * only the first.
     */
    public final synchronized boolean unregister(L listener) {
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).listener == listener) {
                // Cancels the removed entry so a post already made is not delivered after
                // unregistering.
                entries.remove(i).cancel();
                return true;
            }
        }
        return false;
    }

    public final synchronized void notifyListeners() {
        for (Entry entry : entries) {
            entry.post();
        }
    }

    private final class Entry extends DelayedTask {
        final L listener;

        Entry(L listener, Looper looper) {
            super(looper);
            this.listener = listener;
        }

        @Override
        protected final void execute() {
            call(listener);
        }
    }
}

package com.opera.max.core.interop;

import android.os.Looper;

import com.opera.max.core.util.DelayedTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Notifiers with the looper each registered on; notifyListeners posts onNotify to that looper.
 */
public final class NotifierList {
    private final List<Entry> entries = new ArrayList<Entry>();

    public final synchronized void register(Notifier2 listener, Looper looper) {
        entries.add(new Entry(listener, looper));
    }

    public final synchronized boolean unregister(Notifier2 listener) {
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).listener == listener) {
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

    private static final class Entry extends DelayedTask {
        final Notifier2 listener;

        Entry(Notifier2 listener, Looper looper) {
            super(looper);
            this.listener = listener;
        }

        @Override
        protected final void execute() {
            listener.onNotify();
        }
    }
}

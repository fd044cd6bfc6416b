package com.opera.max.core.interop.vpn;

import android.os.Looper;

import com.opera.max.core.util.DelayedTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Listeners told on the main thread; adding the same listener twice keeps one entry.
 */
public final class ListenerSet {
    private final List<Entry> entries = new ArrayList<Entry>();

    public final synchronized void addListener(MainThreadListener listener) {
        for (Entry entry : entries) {
            if (entry.listener == listener) {
                return;
            }
        }
        entries.add(new Entry(listener));
    }

    public final synchronized void removeListener(MainThreadListener listener) {
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).listener == listener) {
                entries.remove(i).cancel();
                return;
            }
        }
    }

    public final synchronized void notifyListeners() {
        for (Entry entry : entries) {
            entry.post();
        }
    }

    private static final class Entry extends DelayedTask {
        final MainThreadListener listener;

        Entry(MainThreadListener listener) {
            super(Looper.getMainLooper());
            this.listener = listener;
        }

        @Override
        protected final void execute() {
            listener.onChanged();
        }
    }
}

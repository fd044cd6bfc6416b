/*
 * Holds ListenerTask wrappers, each built with the UidRegistry given at construction.
 * notifyListeners posts every wrapper, and all list access takes the queue's lock.
 */
package com.opera.max.core.web;

import java.util.ArrayList;
import java.util.List;

public final class ListenerQueue {
    final UidRegistry owner;
    private final List<ListenerTask> listeners;

    private ListenerQueue(UidRegistry owner) {
        this.owner = owner;
        this.listeners = new ArrayList<>();
    }

    ListenerQueue(UidRegistry owner, byte unused) {
        this(owner);
    }

    public final synchronized void addListener(UidListener listener) {
        ListenerTask l = new ListenerTask(this.owner, listener);
        this.listeners.add(l);
    }

    /**
     * Identity match, first hit only: the wrapper is cancelled before removal, and a listener
     * added twice stays registered once after one call.
     */
    public final synchronized boolean removeListener(UidListener listener) {
        for (int i = 0; i < this.listeners.size(); i++) {
            ListenerTask l = this.listeners.get(i);
            if (l.listener == listener) {
                l.cancel();
                this.listeners.remove(i);
                return true;
            }
        }

        return false;
    }

    public final synchronized void notifyListeners() {
        for (ListenerTask listener : this.listeners) {
            listener.post();
        }
    }
}

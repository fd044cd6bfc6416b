/*
 * Synchronized list of observers for a VpnActiveState, each wrapped in an ActiveStateTask.
 * dispatchAll posts every task. removeObserver cancels and removes only the first task whose
 * callback matches, so a callback added twice needs two removals.
 */
package com.opera.max.core.web;

import java.util.ArrayList;
import java.util.List;

final class WebListenerRegistry {
    final VpnActiveState owner;
    private final List<ActiveStateTask> listeners;

    WebListenerRegistry(VpnActiveState owner) {
        this.owner = owner;
        this.listeners = new ArrayList<>();
    }

    public final synchronized void addObserver(BoolCallback callback) {
        this.listeners.add(new ActiveStateTask(this.owner, callback));
    }

    public final synchronized boolean removeObserver(BoolCallback callback) {
        boolean z = false;
        synchronized (this) {
            int index = 0;
            while (index < this.listeners.size()) {
                ActiveStateTask task = this.listeners.get(index);
                // Matches by reference identity, not equals.
                if (task.callback == callback) {
                    task.cancel();
                    this.listeners.remove(index);
                    z = true;
                    break;
                }
                index++;
            }
        }
        return z;
    }

    public final synchronized void dispatchAll() {
        for (ActiveStateTask stateTask : this.listeners) {
            stateTask.post();
        }
    }
}

/*
 * Keeps a list of ActionTask wrappers guarded by the instance lock. runAll posts every wrapped
 * action, and removal cancels a wrapper before dropping it from the list.
 */
package com.opera.max.core.web;

import java.util.ArrayList;
import java.util.List;

public final class ActionQueue {
    private final List<ActionTask> tasks;

    private ActionQueue() {
        this.tasks = new ArrayList<>();
    }

    ActionQueue(byte unused) {
        this();
    }

    public final synchronized void addAction(Action action) {
        ActionTask a = new ActionTask(action);
        this.tasks.add(a);
    }

    /**
     * Matches by identity and stops at the first hit, so an action added twice needs two removals;
     * returns false when nothing matched.
     */
    public final synchronized boolean removeAction(Action action) {
        for (int i = 0; i < this.tasks.size(); i++) {
            ActionTask task = this.tasks.get(i);
            if (task.action == action) {
                task.cancel();
                this.tasks.remove(i);
                return true;
            }
        }
        return false;
    }

    public final synchronized void runAll() {
        for (ActionTask task : this.tasks) {
            task.post();
        }
    }
}

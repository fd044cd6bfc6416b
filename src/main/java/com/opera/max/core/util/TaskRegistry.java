/*
 * Process-wide set of RunOnceReceiver tasks; dispatchReset calls runOnce on each registered task
 * in HashSet order.
 */
package com.opera.max.core.util;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class TaskRegistry {
    private static TaskRegistry INSTANCE = new TaskRegistry();

    private final Set<RunOnceReceiver> tasks = new HashSet();

    public static TaskRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Tasks stay registered after dispatch, so a later dispatchReset runs them again.
     */
    public final void dispatchReset() {
        Iterator iterator = this.tasks.iterator();

        while (iterator.hasNext()) {
            RunOnceReceiver task = (RunOnceReceiver) iterator.next();
            task.runOnce();
        }

    }

    public final void register(RunOnceReceiver task) {
        this.tasks.add(task);
    }
}

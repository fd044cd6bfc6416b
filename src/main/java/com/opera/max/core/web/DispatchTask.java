/*
 * Runnable that MainThreadDispatcher posts; when it runs, it passes the tracker to onDispatch only
 * if the tracker still reports running at that moment.
 */
package com.opera.max.core.web;

final class DispatchTask implements Runnable {
    final MainThreadDispatcher owner;
    final AbstractUsageTracker task;

    DispatchTask(MainThreadDispatcher owner, AbstractUsageTracker task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void run() {
        if (this.task.isRunning()) {
            this.owner.onDispatch(this.task);
        }
    }
}

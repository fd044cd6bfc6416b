/*
 * Runnable that holds one task and one state and, when run, passes the task to the subclass's
 * invoke; setTask must be called before run, or invoke receives null.
 */
package com.opera.max.core.traffic_package;

public abstract class Dispatcher implements Runnable {
    private Task task;
    private QueryState payload;

    public final void setPayload (QueryState payload) { this.payload = payload; }

    public final void setTask(Task task) { this.task = task; }

    @Override
    public void run() {
        QueryState payload = this.payload;
        invoke(this.task);
    }

    protected abstract void invoke(Task task);
}

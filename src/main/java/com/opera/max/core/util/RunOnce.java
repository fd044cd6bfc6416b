/*
 * Runs the wrapped task on the first run call only; if the task throws, done stays false and the
 * next call retries.
 */
package com.opera.max.core.util;

final class RunOnce implements Runnable {
    private Runnable task;
    private boolean done;

    RunOnce(Runnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (!done) {
            task.run();
            done = true;
        }
    }
}

/*
 * Timer tick for ForegroundAppMonitor: it copies the monitor's state under its lock, polls, and
 * publishes the new foreground value to listeners.
 */
package com.opera.max.core.web;

import com.opera.max.core.util.TimeSpan;

import java.util.TimerTask;

final class ForegroundPollTask extends TimerTask {
    final ForegroundAppMonitor outer;

    ForegroundPollTask(ForegroundAppMonitor foregroundAppMonitor) {
        this.outer = foregroundAppMonitor;
    }

    @Override
    public final void run() {
        long lastPollTime;
        boolean pollDirty;
        int oldResult;
        boolean recheck;
        int newResult;
        synchronized (this.outer) {
            oldResult = this.outer.currentResult;
            lastPollTime = this.outer.lastPollTime;
            pollDirty = this.outer.pollDirty;
        }
        // Ticks normally come 5000 ms apart, so the poll is usually forced; a tick within 2500 ms
        // of a recent poll may reuse queryState's cached result.
        if (TimeSpan.currentTimeMillis() - lastPollTime > 2500) {
            recheck = true;
        } else {
            recheck = false;
        }
        newResult = this.outer.queryState(recheck);
        // currentResult is updated first, and the listeners are called outside the monitor's lock.
        if (!pollDirty || oldResult != newResult) {
            synchronized (this.outer) {
                this.outer.currentResult = newResult;
            }
            this.outer.notifyListeners(oldResult, newResult);
        }
    }
}

/*
 * Moves trackers onto the main thread: each post wraps the tracker in a DispatchTask, and the
 * subclass's onDispatch runs there if the tracker is still running.
 */
package com.opera.max.core.web;

import android.os.Handler;
import android.os.Looper;

public abstract class MainThreadDispatcher {
    private final Handler handler = new Handler(Looper.getMainLooper());

    final synchronized void post(AbstractUsageTracker task) {
        this.handler.post(new DispatchTask(this, task));
    }

    public abstract void onDispatch(AbstractUsageTracker abstractUsageTracker);
}

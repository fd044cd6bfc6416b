/*
 * DelayedTask bound to a given Looper that calls the TriggerCallback's onTrigger when it executes.
 */
package com.opera.max.core.web;

import android.os.Looper;

import com.opera.max.core.util.DelayedTask;

final class LooperTask extends DelayedTask {
    final TriggerCallback callback;

    public LooperTask(TriggerCallback callback, Looper looper) {
        super(looper);
        this.callback = callback;
    }

    @Override
    protected final void execute() {
        callback.onTrigger();
    }
}

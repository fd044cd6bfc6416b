/*
 * Broadcast receiver base whose runOnce forwards to the subclass hook until one call returns
 * normally.
 */
package com.opera.max.core.util;

import android.content.BroadcastReceiver;

public abstract class RunOnceReceiver extends BroadcastReceiver {
    private boolean done;

    protected abstract void onRunOnce();

    public final void runOnce() {
        if (!done) {
            onRunOnce();
            done = true;
        }
    }
}

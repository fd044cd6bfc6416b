/*
 * BroadcastReceiver whose onStart runs only once; started is set after onStart returns, so an
 * onStart that throws runs again next start.
 */
package com.opera.max.core.util;

import android.content.BroadcastReceiver;

public abstract class SingleShotReceiver extends BroadcastReceiver {
    private boolean started = false;

    protected abstract void onStart();

    public final void start() {
        if (!this.started) {
            this.onStart();
            this.started = true;
        }
    }
}

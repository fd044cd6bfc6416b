/*
 * Relays screen-on and screen-off broadcasts to ForegroundAppMonitor, recording the new state and
 * then resuming or pausing its polling.
 */
package com.opera.max.core.web;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ScreenStateReceiver extends BroadcastReceiver {
    final ForegroundAppMonitor outer;

    ScreenStateReceiver(ForegroundAppMonitor foregroundAppMonitor) {
        this.outer = foregroundAppMonitor;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.SCREEN_ON")) {
            // The flag is written under the monitor's lock before resume, so a concurrent start
            // sees the new screen state.
            synchronized (this.outer) {
                this.outer.screenOn = true;
            }
            this.outer.resume();
        } else if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
            synchronized (this.outer) {
                this.outer.screenOn = false;
            }
            this.outer.pause();
        }
    }
}

/*
 * Holds main-thread runnables that forward VPN service start and stop to VpnStateManager, plus a
 * check that restarts the manager. postStateChange queues a StateChangeTask on the same
 * main-looper handler.
 */
package com.opera.max.core.web;

import android.os.Handler;
import android.os.Looper;

public final class VpnStateNotifier {
    public final Handler handler;
    public final Runnable startRunnable;
    public final Runnable stopRunnable;
    public final VpnStateManager manager;
    public final Runnable checkRunnable;

    public VpnStateNotifier(VpnStateManager vpnStateManager) {
        this.manager = vpnStateManager;
        this.handler = new Handler(Looper.getMainLooper());
        this.startRunnable = new Runnable() {
            @Override
            public final void run() {
                VpnStateManager.onServiceStarted(manager);
            }
        };
        this.stopRunnable = new Runnable() {
            @Override
            public final void run() {
                VpnStateManager.onServiceStopped(manager);
            }
        };
        // Restarts the manager (stop, then start) only when the service state is STARTED;
        // otherwise it does nothing.
        this.checkRunnable = new Runnable() {
            @Override
            public final void run() {
                if (manager.serviceState.isStarted()) {
                    manager.stop();
                    manager.start();
                }
            }
        };
    }

    /**
     * Runs asynchronously, so the caller returns before the manager's listeners are notified.
     */
    public final void postStateChange(boolean enabled) {
        handler.post(new StateChangeTask(this, enabled));
    }
}

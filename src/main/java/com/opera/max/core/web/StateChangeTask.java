/*
 * Task queued on the main looper by VpnStateNotifier.postStateChange: it stops the manager, runs
 * onVpnEnabled, notifies its listeners, then posts a BooleanEvent with the enabled flag.
 */
package com.opera.max.core.web;

import com.opera.max.core.util.EventBus;

final class StateChangeTask implements Runnable {
    final VpnStateNotifier notifier;
    private final boolean enabled;

    @Override
    public final void run() {
        notifier.manager.stop();
        VpnStateManager.onVpnEnabled(notifier.manager);
        notifier.manager.notifyListeners();
        EventBus.post(new BooleanEvent(enabled));
    }

    public StateChangeTask(VpnStateNotifier notifier, boolean enabled) {
        this.notifier = notifier;
        this.enabled = enabled;
    }
}

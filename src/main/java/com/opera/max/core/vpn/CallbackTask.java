package com.opera.max.core.vpn;

import com.opera.max.core.util.DelayedTask;

/**
 * Posts one VpnCallback for a NetworkStateManager; triggers before it runs join into one call.
 */
final class CallbackTask extends DelayedTask {
    final NetworkStateManager owner;
    final VpnCallback callback;

    CallbackTask(NetworkStateManager owner, VpnCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    final void trigger() {
        post();
    }

    @Override
    protected final void execute() {
        callback.onVpnChanged();
    }
}

/*
 * Delayed task that, when it runs, reads whether the given VPN active state is active and passes
 * that boolean to the callback.
 */
package com.opera.max.core.web;

import com.opera.max.core.util.DelayedTask;

final class ActiveStateTask extends DelayedTask {
    final VpnActiveState state;
    final BoolCallback callback;

    public ActiveStateTask(VpnActiveState activeState, BoolCallback callback) {
        super();
        state = activeState;
        this.callback = callback;
    }

    @Override
    protected final void execute() {
        callback.onChanged(state.isActive());
    }
}

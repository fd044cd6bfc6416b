/*
 * Delayed task that, when it runs, passes the owning NetworkMonitor's cached NetworkInfo to one
 * listener. The listener gets the value current at run time.
 */
package com.opera.max.core.web;

import com.opera.max.core.util.DelayedTask;

final class NetworkCallbackTask extends DelayedTask {
    final NetworkMonitor owner;
    final NetworkChangeListener listener;

    public NetworkCallbackTask(NetworkMonitor owner, NetworkChangeListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    protected final void execute() {
        this.listener.onNetworkChanged(this.owner.getActiveNetworkInfo());
    }
}

/*
 * When run, updates the VPN service, but only if run-silently is off and the model's pending flag
 * is still set at that moment.
 */
package com.opera.max.ui.traffic_alert;

import com.opera.max.core.UserSettings;

final class DeferredRefreshTask implements Runnable {
    final TrafficAlertModel model;

    DeferredRefreshTask(TrafficAlertModel model) {
        this.model = model;
    }

    @Override
    public final void run() {
        if (!UserSettings.getInstance().isRunSilently() && this.model.pending) {
            VpnServiceHost.updateService();
        }
    }
}

/*
 * Combines whether the VPN service is started with the direct-mode setting into one active flag,
 * which is true only when the service is started and direct mode is off. The setters are
 * synchronized. They notify NetworkStateTracker and all registry listeners only when the combined
 * flag flips.
 */
package com.opera.max.core.web;

import android.content.Context;

import com.opera.max.core.AppSettings;
import com.opera.max.core.SettingKey;

public final class VpnActiveState {
    final WebListenerRegistry notifier;
    private final Context context;

    private boolean directMode;
    private boolean vpnEnabled;

    public VpnActiveState(Context context, VpnState vpnState) {
        this.notifier = new WebListenerRegistry(this);
        this.context = context.getApplicationContext();
        vpnEnabled = vpnState.isStarted();
        directMode = AppSettings.getInstance(this.context).getSetting(SettingKey.VPN_DIRECT_MODE);
    }


    public synchronized boolean isActive() {
        return vpnEnabled && !directMode;
    }

    public synchronized void setDirectMode(boolean value) {
        if (value == directMode) {
            return;
        }
        // Example: with the VPN started, turning direct mode on moves active from true to false,
        // so listeners fire; with the VPN stopped, active stays false and nothing is sent.
        boolean notify = isActive();
        directMode = value;
        if (notify != isActive()) {
            notifyIfChanged();
        }
    }

    public synchronized void setState(VpnState vpnState) {
        boolean state = vpnState.isStarted();
        if (state == vpnEnabled) {
            return;
        }
        boolean notify = isActive();
        vpnEnabled = state;
        if (notify != isActive()) {
            notifyIfChanged();
        }
    }

    private void notifyIfChanged() {
        NetworkStateTracker tracker = NetworkStateTracker.getInstance();
        if (tracker != null) {
            tracker.updateVpn(isActive());
        }
        notifier.dispatchAll();
    }
}

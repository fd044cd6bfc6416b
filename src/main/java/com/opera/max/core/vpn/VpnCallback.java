package com.opera.max.core.vpn;

/**
 * Told by NetworkStateManager, through a CallbackTask, that the active network changed.
 */
public interface VpnCallback {
    void onVpnChanged();
}

package com.opera.max.core.interop.vpn;

/**
 * Switches of the VPN kept by VpnSettings, each with its value before it is first set.
 */
public enum VpnSetting {
    /**
     * Traffic on a free (non-mobile) network goes direct instead of through the saving proxy.
     */
    DIRECT_ON_FREE_NETWORK(true);

    final boolean defaultValue;

    VpnSetting(boolean defaultValue) {
        this.defaultValue = defaultValue;
    }
}

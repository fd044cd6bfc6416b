package com.opera.max.core.interop.vpn;

/**
 * Told by VpnSettings when a switch changes.
 */
public interface VpnSettingListener {
    void onSettingChanged(VpnSetting setting);
}

/*
 * Decides whether direct mode is required and notifies a single UpdateCallback whenever an input
 * to that decision may have changed. start registers three listeners: network changes, the
 * DIRECT_ON_FREE_NETWORK interop setting and the VPN_DIRECT_MODE app setting. Each of them only
 * calls callback.onUpdate. stop clears the callback and unregisters the listeners.
 * isDirectRequired caches nothing; it reads the current settings and the active network on every
 * call.
 */
package com.opera.max.core.web;

import android.content.Context;
import android.net.NetworkInfo;

import com.opera.max.core.AppSettings;
import com.opera.max.core.SettingKey;
import com.opera.max.core.SettingListener;
import com.opera.max.core.interop.vpn.VpnSetting;
import com.opera.max.core.interop.vpn.VpnSettingListener;
import com.opera.max.core.interop.vpn.VpnSettings;
import com.opera.max.core.vpn.NetworkStateManager;

public final class DirectModeController {
    private final Context context;
    private final NetworkMonitor networkMonitor;
    /**
     * Nullable and package-private; every listener checks it for null, so notifications that
     * arrive after stop has cleared it do nothing.
     */
    UpdateCallback callback;
    private final NetworkChangeListener networkListener = new NetworkChangeListener() {
        @Override
        public final void onNetworkChanged(NetworkInfo info) {
            if (callback != null) {
                callback.onUpdate();
            }
        }
    };
    private final VpnSettingListener interopListener = new VpnSettingListener() {
        @Override
        public final void onSettingChanged(VpnSetting setting) {
            if (setting == VpnSetting.DIRECT_ON_FREE_NETWORK) {
                if (callback != null) {
                    callback.onUpdate();
                }
            }
        }
    };
    private final SettingListener directModeListener = new SettingListener() {
        @Override
        public final void onSettingChanged(SettingKey key, boolean value) {
            if (key == SettingKey.VPN_DIRECT_MODE) {
                if (callback != null) {
                    callback.onUpdate();
                }
            }
        }
    };

    public DirectModeController(Context context) {
        this.context = context.getApplicationContext();
        this.networkMonitor = NetworkMonitor.getInstance();
    }

    /**
     * Stores the callback before registering, so a notification fired during registration already
     * finds it set.
     */
    public final void start(UpdateCallback updateCallback) {
        this.callback = updateCallback;
        VpnSettings.getInstance(context).addListener(interopListener);
        AppSettings.getInstance(context).addListener(directModeListener);
        networkMonitor.addListener(networkListener);
    }

    /**
     * Clears the callback first, so a listener firing while unregistration is in progress does
     * nothing; listeners are removed in the reverse order of start.
     */
    public final void stop() {
        callback = null;
        networkMonitor.removeListener(networkListener);
        AppSettings.getInstance(context).removeListener(directModeListener);
        VpnSettings.getInstance(context).removeListener(interopListener);
    }

    /**
     * Returns true only when VPN_DIRECT_MODE is off and either no network is active, or
     * DIRECT_ON_FREE_NETWORK is enabled and the active network is not a mobile type. Example:
     * setting off, Wi-Fi active and the free-network option on gives true; the same on mobile
     * gives false; with VPN_DIRECT_MODE on the result is always false.
     */
    public final boolean isDirectRequired() {
        boolean isRequired = false;
        if (!AppSettings.getInstance(context).getSetting(SettingKey.VPN_DIRECT_MODE)) {
            NetworkInfo info = networkMonitor.getActiveNetworkInfo();
            // Having no active network counts as requiring direct mode, whatever the free-network
            // option says.
            if (info == null) {
                isRequired = true;
            } else {
                boolean enabled = VpnSettings.getInstance(context).isEnabled(VpnSetting.DIRECT_ON_FREE_NETWORK);
                if (enabled && !NetworkStateManager.isMobileType(info.getType())) {
                    isRequired = true;
                }
            }
        }
        return isRequired;
    }

}

package com.opera.max.core.interop.vpn;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The VPN switches, stored in their own preferences, and what the platform lets the tunnel do.
 */
public final class VpnSettings {
    /**
     * KitKat can't replace an established tunnel, so it is built once with the device's own
     * addresses and never rebuilt.
     */
    public static final boolean kitKatRestricted = Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT;
    /**
     * Whether IPv6 is carried through the tunnel; it is from Lollipop on.
     */
    public static final boolean directModeSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    private static VpnSettings instance;

    private final SharedPreferences preferences;
    private final List<VpnSettingListener> listeners = new CopyOnWriteArrayList<VpnSettingListener>();

    private VpnSettings(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("com.opera.max.vpn_settings", Context.MODE_PRIVATE);
    }

    public static synchronized VpnSettings getInstance(Context context) {
        if (instance == null) {
            instance = new VpnSettings(context);
        }
        return instance;
    }

    public final void addListener(VpnSettingListener listener) {
        listeners.add(listener);
    }

    public final void removeListener(VpnSettingListener listener) {
        listeners.remove(listener);
    }

    public final boolean isEnabled(VpnSetting setting) {
        return preferences.getBoolean(setting.name(), setting.defaultValue);
    }

    /**
     * Stores the value and tells the listeners, only when it changes.
     */
    public final void setEnabled(VpnSetting setting, boolean enabled) {
        if (enabled != isEnabled(setting)) {
            preferences.edit().putBoolean(setting.name(), enabled).apply();
            for (VpnSettingListener listener : listeners) {
                listener.onSettingChanged(setting);
            }
        }
    }
}

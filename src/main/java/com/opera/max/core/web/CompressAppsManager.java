/*
 * Singleton app list whose selected packages are the online config profile's compress list, merged
 * by the base class with packages the user added. It sends that union, as uids, to an attached
 * VpnController and mirrors its stored "enabled" preference into the same controller. Every change
 * is posted on the EventBus as a CompressAppsChangedEvent.
 */
package com.opera.max.core.web;

import android.content.Context;
import android.content.SharedPreferences;

import com.opera.max.core.interop.vpn.VpnController;
import com.opera.max.core.util.CollectionUtils;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.vpn.OnlineConfigManager;

import java.util.HashSet;

public final class CompressAppsManager extends PreferenceBackedAppList {
    private static CompressAppsManager instance = null;

    @Override
    protected final void notifyChanged(boolean userChange) {
        EventBus.post(new CompressAppsChangedEvent(userChange));
    }

    private CompressAppsManager() {
    }

    public static CompressAppsManager loadSettings() {
        if (instance == null) {
            instance = new CompressAppsManager();
        }
        return instance;
    }

    public final void setEnabled(boolean enabled) {
        // Writes, pushes and notifies only when the value actually changes, so calling again with
        // the same value does nothing.
        if (enabled != isEnabled()) {
            this.preferences.edit().putBoolean("enabled", enabled).apply();
            applyEnabled(enabled);
            notifyChanged(true);
        }
    }

    public final boolean isEnabled() {
        return this.preferences.getBoolean("enabled", false);
    }

    @Override
    public final void init(Context context, VpnController listener) {
        super.init(context, listener);
        // The stored flag reaches the controller only once one is attached. Before init,
        // applyEnabled does nothing because listener is null.
        applyEnabled(isEnabled());
    }

    @Override
    protected final void loadSelectedPackages() {
        // Builds a fresh copy of the profile's list on each call, so reload picks up a changed
        // profile.
        this.selectedPackages = new HashSet<>(OnlineConfigManager.getInstance().getProfile().getCompressApps());
    }

    @Override
    protected final SharedPreferences getPreferences() {
        return this.context.getSharedPreferences("CompressAppsManager", Context.MODE_PRIVATE);
    }

    @Override
    protected final void updateListener() {
        if (this.listener != null) {
            // Sends user-added and selected packages together, turned into uids by
            // DirectedAppsManager.
            this.listener.setUids(CollectionUtils.toIntArray(DirectedAppsManager.toUidSet(getAllApps())));
        }
    }

    private void applyEnabled(boolean enabled) {
        if (this.listener != null) {
            this.listener.setEnabled(enabled);
        }
    }
}

/*
 * Singleton host list built on the preference-backed list. Its initial selection comes from the
 * hosts of the online config profile, changes are announced as a StateChangedEvent on EventBus,
 * and its listener receives all entries.
 */
package com.opera.max.core.web;

import android.content.Context;
import android.content.SharedPreferences;

import com.opera.max.core.util.EventBus;
import com.opera.max.core.vpn.OnlineConfigManager;

import java.util.HashSet;

public final class HostsManager extends PersistentSetManager {
    private static HostsManager instance;

    private HostsManager() {
    }

    public static HostsManager loadSettings() {
        if (instance == null) {
            instance = new HostsManager();
        }
        return instance;
    }

    @Override
    protected final void loadSelectedPackages() {
        // Wraps the profile's hosts in a new HashSet, so later edits change this set and not the
        // profile's collection.
        this.selectedPackages = new HashSet(OnlineConfigManager.getInstance().getProfile().getHosts());
    }

    @Override
    protected final SharedPreferences getPreferences() {
        return this.context.getSharedPreferences("DirectedHostsManager", Context.MODE_PRIVATE);
    }

    @Override
    protected final void notifyChanged(boolean dnsProtocolModificationAllowed) {
        // The flag is passed to the event unchanged.
        EventBus.post(new StateChangedEvent(dnsProtocolModificationAllowed));
    }

    @Override
    protected final void updateListener() {
        if (this.listener != null) {
            this.listener.onHostsChanged(getAllApps());
        }
    }
}

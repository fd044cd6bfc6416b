/*
 * Keeps the set of package names marked as directed, on top of PersistentSetManager, in a
 * singleton created on the first loadSettings call and reused afterwards. The initial set comes
 * from the online config profile, the set has its own private preferences file, notifyChanged
 * posts a FlagState event, and the listener receives the set converted to uids.
 */
package com.opera.max.core.web;

import android.content.Context;
import android.content.SharedPreferences;

import com.opera.max.core.interop.vpn.VpnInterop;
import com.opera.max.core.util.CollectionUtils;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.StringUtils;
import com.opera.max.core.vpn.OnlineConfigManager;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final class DirectedAppsManager extends PersistentSetManager {
    private static DirectedAppsManager instance;

    static {
        instance = null;
    }

    private DirectedAppsManager() {
    }

    public static DirectedAppsManager loadSettings() {
        if (instance == null) {
            instance = new DirectedAppsManager();
        }
        return instance;
    }

    public final void setDirected(String str, boolean z) {
        updateEntry(str, z);
    }

    public final void setDirectedApps(Collection<String> collection) {
        setSelectedPackages(collection);
    }

    public final boolean isDirected(String str) {
        return containsApp(str);
    }

    /**
     * Package names whose uid lookup returns 0 are dropped, and names that share a uid collapse
     * into one entry.
     */
    public static Collection<Integer> toUidSet(Collection<String> collection) {
        Set<Integer> hashSet = new HashSet<>();
        for (String packageName : collection) {
            int uid = VpnInterop.getUid(packageName);
            if (uid != 0) {
                hashSet.add(uid);
            }
        }
        return hashSet;
    }

    @Override
    protected final void loadSelectedPackages() {
        // The profile's directed apps are copied into a new HashSet, so later edits to the set
        // leave the profile's collection alone.
        this.selectedPackages = new HashSet<>(OnlineConfigManager.getInstance().getProfile().getDirectedApps());
    }

    @Override
    protected final SharedPreferences getPreferences() {
        return this.context.getSharedPreferences("DirectedAppsManager", Context.MODE_PRIVATE);
    }

    @Override
    protected final void notifyChanged(boolean z) {
        EventBus.post(new FlagState(z));
    }

    @Override
    protected final void updateListener() {
        if (this.listener != null) {
            // The set id is the MD5 hex of a fixed string, so it is the same on every call; only
            // the uid array varies.
            this.listener.onSetChanged(StringUtils.md5Hex("dummy"), CollectionUtils.toIntArray(toUidSet(getAllApps())));
        }
    }
}

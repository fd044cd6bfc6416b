/*
 * Declares the operations through which the VPN layer is driven. VpnInterop installs an
 * implementation in ServiceBridge and forwards package, uid, mode, limit and pause changes to it.
 * Its listeners call start, reset, setUidMap and stop when settings, apps or packages change.
 */
package com.opera.max.core.interop.vpn;

import android.util.SparseArray;

import com.opera.max.core.web.LookupResult;

import java.util.Collection;

public interface VpnController {
    int checkPermission(String packageName, String permission);

    void refresh();

    void setUidMap(SparseArray<Integer> uidMap);

    void setProxyConfig(LookupResult lookupResult);

    void addPackage(String packageName);

    void onSetChanged(String packageName, int[] uids);

    void onHostsChanged(Collection<String> packageNames);

    void setEnabled(boolean enabled);

    void setUids(int[] uids);

    boolean isUidEnabled(int uid);

    void reset();

    void setLimit(int limit);

    void removePackage(String packageName);

    void onHeaderFieldsChanged(Collection<String> packageNames);

    void setPaused(boolean paused);

    void start();

    void setState(int state);

    void setDirectMode(boolean directMode);

    void stop();

    void setLevel(int level);

    void notifyChanged();
}

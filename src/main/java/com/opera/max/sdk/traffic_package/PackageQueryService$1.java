package com.opera.max.sdk.traffic_package;

import com.opera.max.core.order.TrafficGuard;

/**
 * Binder implementation returned by onBind. A caller refused by TrafficGuard gets null, false or
 * -1, or no change, and the store is never called.
 */
final class PackageQueryService$1 extends IPackageQueryServiceStub {
    final PackageQueryService service;

    PackageQueryService$1(PackageQueryService PackageQueryService) {
        this.service = PackageQueryService;
    }

    public final String getPackageName(int uid) {
        String rtn = null;
        if (TrafficGuard.isCallerAllowed()) {
            rtn = this.service.store.getString(uid);
        }
        return rtn;
    }

    public final boolean isPackageFlagged(int uid, String message) {
        boolean isPackageFlagged = false;
        if (TrafficGuard.isCallerAllowed()) {
            isPackageFlagged = this.service.store.saveFlag(uid, message);
        }
        return isPackageFlagged;
    }

    public final String getPackageLabel(int uid) {
        String rtn = null;
        if (TrafficGuard.isCallerAllowed()) {
            rtn = this.service.store.getName(uid);
        }
        return rtn;
    }

    public final boolean isPackageUnlimited(int uid, String message) {
        boolean isPackageUnlimited = false;
        if (TrafficGuard.isCallerAllowed()) {
            isPackageUnlimited = this.service.store.saveName(uid, message);
        }
        return isPackageUnlimited;
    }

    public final String getPackageKey(int uid) {
        String rtn = null;
        if (TrafficGuard.isCallerAllowed()) {
            rtn = this.service.store.getCode(uid);
        }
        return rtn;
    }

    public final boolean isPackageBlocked(int uid, String message) {
        boolean isPackageBlocked = false;
        if (TrafficGuard.isCallerAllowed()) {
            isPackageBlocked = this.service.store.saveCode(uid, message);
        }
        return isPackageBlocked;
    }

    /**
     * A non-null callback replaces whatever was registered, so only the latest one receives
     * results. A null callback clears all registrations.
     */
    public final void registerCallback(IPackageQueryResult resultCallback) {
        if (TrafficGuard.isCallerAllowed()) {
            synchronized (this.service) {
                if (resultCallback != null) {
                    if (this.service.registered) {
                        this.service.unregisterCallbacks();
                    }
                    this.service.callbacks.register(resultCallback);
                    this.service.registered = true;
                    return;
                }
                this.service.unregisterCallbacks();
            }
        }
    }

    public final int getCount(int type, int queryItem) {
        // -1 is the answer a refused caller receives.
        int rtn = -1;
        if (TrafficGuard.isCallerAllowed()) {
            rtn = this.service.store.getInt(type, queryItem);
        }
        return rtn;
    }

    public final void setPackageLimit(int uid, String limit) {
        if (TrafficGuard.isCallerAllowed()) {
            this.service.store.setName(uid, limit);
        }
    }

    public final void setPackageState(int uid, String state) {
        if (TrafficGuard.isCallerAllowed()) {
            this.service.store.setCode(uid, state);
        }
    }
}

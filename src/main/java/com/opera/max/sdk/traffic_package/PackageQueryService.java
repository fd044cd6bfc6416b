/*
 * Android service that, on creation, initializes the app's services, takes the registry's "query"
 * store and becomes that store's listener. Binding returns a PackageQueryBinder whose methods map
 * onto store getters and setters by uid. The store later reports through onRawResult and
 * onPayResult, which forward to the callbacks in the RemoteCallbackList. Registration,
 * unregistration and both broadcasts lock the service instance. Registering a callback first drops
 * any earlier ones, so a client replaces callbacks rather than adding to them.
 */
package com.opera.max.sdk.traffic_package;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.opera.max.BoostApplication;
import com.opera.max.core.order.PackageStore;
import com.opera.max.core.order.PayListener;
import com.opera.max.core.order.ServiceRegistry;
import com.opera.max.core.order.TrafficGuard;
import com.opera.max.core.util.PermissionUtils;

/**
 * Bound service that exposes the registry's package query store over Binder. Every call first
 * checks TrafficGuard and gives a refused caller false, -1, null or nothing. Query events are
 * broadcast to the registered callback.
 */
public class PackageQueryService extends Service implements PayListener {

    /**
     * RemoteCallbackList also drops a callback on its own when the client's process dies.
     */
    final RemoteCallbackList<IPackageQueryResult> callbacks = new RemoteCallbackList<IPackageQueryResult>();
    /**
     * Assigned in onCreate, which Android runs before onBind, so binder calls find it set.
     */
    PackageStore store;

    /**
     * True while a callback is registered. unregisterCallbacks does nothing otherwise.
     */
    boolean registered;

    @Override
    public IBinder onBind(Intent intent) {
        PermissionUtils.requestStorageAndPhonePermissions();
        // Each bind gets a new binder, but all share this service's store and callback list.
        return new PackageQueryBinder(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BoostApplication.getInstance().initServices();
        // The cast requires the "query" service to be a PackageStore, or creation fails with
        // ClassCastException.
        store = (PackageStore) ServiceRegistry.getInstance().getService("query");
        store.setListener(this);
    }

    @Override
    public void onDestroy() {
        // Detached before clearAll, so this service is no longer the store's listener while it
        // stops.
        store.setListener(null);
        store.clearAll();
        // kill unregisters every callback and makes later registrations fail.
        callbacks.kill();
        super.onDestroy();
    }

    /**
     * Locked so that no other broadcast is open; RemoteCallbackList allows one beginBroadcast at a
     * time, and each one needs a matching finishBroadcast.
     */
    final synchronized void unregisterCallbacks() {
        if (registered) {
            int n = callbacks.beginBroadcast();
            for (int i = 0; i < n; i++) {
                callbacks.unregister(callbacks.getBroadcastItem(i));
            }
            callbacks.finishBroadcast();
            registered = false;
        }
    }

    @Override
    public final synchronized void onRawResult(String value) {
        // Null or empty results are dropped without a broadcast.
        if (TextUtils.isEmpty(value)) return;
        final int n = callbacks.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                // A RemoteException from one dead client is ignored, so the remaining clients
                // still get the value.
                callbacks.getBroadcastItem(i).onError(value);
            } catch (RemoteException ignore) {
            }
        }
        callbacks.finishBroadcast();
    }

    @Override
    public final synchronized void onPayResult(int type, String query, String value, long amount) {
        // Unlike onRawResult, null or empty strings are forwarded here.
        final int n = callbacks.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                callbacks.getBroadcastItem(i).onPackageInfo(type, query, value, amount);
            } catch (RemoteException ignore) {
            }
        }
        callbacks.finishBroadcast();
    }

    /**
     * Binder handed to each client. Its methods map onto store calls under other names; for
     * example, getPackageName reads getProvince and getPackageLabel reads getBrand.
     */
    static final class PackageQueryBinder extends IPackageQueryServiceStub {
        final PackageQueryService service;

        PackageQueryBinder(PackageQueryService PackageQueryService) {
            this.service = PackageQueryService;
        }

        public final String getPackageName(int uid) {
            String rtn = null;
            if (TrafficGuard.isCallerAllowed()) {
                rtn = this.service.store.getProvince(uid);
            }
            return rtn;
        }

        /**
         * Returns saveProvince's result for the uid and message; a refused caller also gets false.
         */
        public final boolean isPackageFlagged(int uid, String message) {
            boolean isPackageFlagged = false;
            if (TrafficGuard.isCallerAllowed()) {
                isPackageFlagged = this.service.store.saveProvince(uid, message);
            }
            return isPackageFlagged;
        }

        public final String getPackageLabel(int uid) {
            String rtn = null;
            if (TrafficGuard.isCallerAllowed()) {
                rtn = this.service.store.getBrand(uid);
            }
            return rtn;
        }

        public final boolean isPackageUnlimited(int uid, String message) {
            boolean isPackageUnlimited = false;
            if (TrafficGuard.isCallerAllowed()) {
                isPackageUnlimited = this.service.store.saveBrand(uid, message);
            }
            return isPackageUnlimited;
        }

        public final String getPackageKey(int uid) {
            String rtn = null;
            if (TrafficGuard.isCallerAllowed()) {
                rtn = this.service.store.getInquiryCode(uid);
            }
            return rtn;
        }

        public final boolean isPackageBlocked(int uid, String message) {
            boolean isPackageBlocked = false;
            if (TrafficGuard.isCallerAllowed()) {
                isPackageBlocked = this.service.store.saveInquiryCode(uid, message);
            }
            return isPackageBlocked;
        }

        /**
         * Locks the service like the broadcasts do, so registration never runs during an open
         * beginBroadcast. A non-null callback replaces any earlier one; null only unregisters them
         * all.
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

        /**
         * A refused caller gets -1, which the store could also return, so -1 alone does not show a
         * refusal.
         */
        public final int getCount(int type, int queryItem) {
            int rtn = -1;
            if (TrafficGuard.isCallerAllowed()) {
                rtn = this.service.store.getInt(type, queryItem);
            }
            return rtn;
        }

        /**
         * A refused caller's update is dropped silently, with no return value to report it.
         */
        public final void setPackageLimit(int uid, String limit) {
            if (TrafficGuard.isCallerAllowed()) {
                this.service.store.setBrand(uid, limit);
            }
        }

        /**
         * Writes through setInquiryCode, while isPackageBlocked saves through saveInquiryCode.
         */
        public final void setPackageState(int uid, String state) {
            if (TrafficGuard.isCallerAllowed()) {
                this.service.store.setInquiryCode(uid, state);
            }
        }
    }
}

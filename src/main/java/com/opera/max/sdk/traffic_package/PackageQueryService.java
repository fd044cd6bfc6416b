package com.opera.max.sdk.traffic_package;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.opera.max.BoostApplication;
import com.opera.max.core.operator.CallerWhitelist;
import com.opera.max.core.operator.QueryListener;
import com.opera.max.core.operator.SimQuery;
import com.opera.max.core.operator.SimQueryProvider;
import com.opera.max.core.util.PermissionUtils;

/**
 * Bound service that exposes SimQuery over Binder. Every call first checks CallerWhitelist and
 * gives a refused caller false, -1, null or nothing. Query events are broadcast to the registered
 * callback.
 */
public class PackageQueryService extends Service implements QueryListener {

    /**
     * RemoteCallbackList drops a callback whose process dies. It holds at most one callback,
     * because registerCallback clears the list before adding.
     */
    final RemoteCallbackList<PackageQueryCallback> callbacks = new RemoteCallbackList<PackageQueryCallback>();
    SimQuery queryManager;

    /**
     * True while a callback is registered. unregisterAll does nothing otherwise.
     */
    boolean registered;

    @Override
    public IBinder onBind(Intent intent) {
        // Requested on every bind, before any caller is checked.
        PermissionUtils.requestStorageAndPhonePermissions();
        // Each bind gets a new stub, but all stubs share this service's queryManager and callback
        // list.
        return new PackageQueryServiceStub() {

            @Override
            public boolean matchPackages(String apiName, String sdkToken) {
                if (!CallerWhitelist.isCallerAllowed()) return false;
                return queryManager.setCredentials(apiName, sdkToken);
            }

            @Override
            public boolean setGroupAllowed(int index, String value) {
                if (!CallerWhitelist.isCallerAllowed()) return false;
                return queryManager.setSlotName(index, value);
            }

            @Override
            public boolean setTrafficLimit(int usageCap,
                                          int usageCount,
                                          int thresholdBytes,
                                          int capacityMode,
                                          int timePeriod,
                                          boolean autoRenew) {
                if (!CallerWhitelist.isCallerAllowed()) return false;
                return queryManager.query(usageCap,
                                                     usageCount,
                                                     thresholdBytes,
                                                     capacityMode,
                                                     timePeriod,
                                                     autoRenew);
            }

            @Override
            public void registerCallback(PackageQueryCallback callback) {
                if (!CallerWhitelist.isCallerAllowed()) return;
                // A non-null callback replaces any earlier one, so the last caller to register
                // wins. A null callback unregisters all.
                if (callback != null) {
                    if (registered) {
                        unregisterAll();
                    }
                    callbacks.register(callback);
                    registered = true;
                } else {
                    unregisterAll();
                }
            }

            @Override
            public boolean setBackgroundAllowed(int index, String value) {
                if (!CallerWhitelist.isCallerAllowed()) return false;
                return queryManager.setQueryCode(index, value);
            }

            @Override
            public boolean isPackageAllowed(int index, String value) {
                if (!CallerWhitelist.isCallerAllowed()) return false;
                return queryManager.setOperator(index, value);
            }

            @Override
            public void setStatus(int index, String value) {
                if (!CallerWhitelist.isCallerAllowed()) return;
                queryManager.setBrand(index, value);
            }

            @Override
            public void setDisplayName(int index, String value) {
                if (!CallerWhitelist.isCallerAllowed()) return;
                queryManager.setProvince(index, value);
            }

            @Override
            public boolean isEnabled(int index) {
                if (!CallerWhitelist.isCallerAllowed()) return false;
                return queryManager.isReady(index);
            }

            @Override
            public int getCategory(int index) {
                if (!CallerWhitelist.isCallerAllowed()) return -1;
                return queryManager.getQueryType(index);
            }

            @Override
            public String getPackageGroup(int index) {
                if (!CallerWhitelist.isCallerAllowed()) return null;
                return queryManager.getQueryCode(index);
            }

            @Override
            public int getTrafficBytes(int index, int count) {
                if (!CallerWhitelist.isCallerAllowed()) return -1;
                return queryManager.getState(index, count);
            }

            @Override
            public int getRank(int index) {
                if (!CallerWhitelist.isCallerAllowed()) return -1;
                return queryManager.getSlotStatus(index);
            }

            @Override
            public int getStatus(int index) {
                if (!CallerWhitelist.isCallerAllowed()) return -1;
                return queryManager.getRetryCount(index);
            }

            @Override
            public int getUsageCount(int index) {
                if (!CallerWhitelist.isCallerAllowed()) return -1;
                return queryManager.getErrorCode(index);
            }

            @Override
            public String getPackageName(int index) {
                if (!CallerWhitelist.isCallerAllowed()) return null;
                return queryManager.getProvince(index);
            }

            @Override
            public String getPackageLabel(int index) {
                if (!CallerWhitelist.isCallerAllowed()) return null;
                return queryManager.getBrand(index);
            }

        };
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before the provider lookup, so app-wide setup is done even when this service is the
        // first component started.
        BoostApplication.getInstance().initServices();
        // The cast requires the "query" service to be a SimQuery, or creation fails with
        // ClassCastException.
        queryManager = (SimQuery)
                SimQueryProvider.getInstance().getService("query");
        queryManager.registerListener(this);
    }

    @Override
    public void onDestroy() {
        // Detached before stop, so this service is no longer queryManager's listener while it
        // stops.
        queryManager.registerListener(null);
        queryManager.stop();
        super.onDestroy();
    }

    final void unregisterAll() {
        if (registered) {
            // getBroadcastItem is valid only between beginBroadcast and finishBroadcast.
            // Unregistering here is allowed because the broadcast works on a snapshot.
            int n = callbacks.beginBroadcast();
            for (int i = 0; i < n; i++) {
                callbacks.unregister(callbacks.getBroadcastItem(i));
            }
            callbacks.finishBroadcast();
            registered = false;
        }
    }

    @Override
    public final void onMessage(String value) {
        // Null or empty messages are dropped without a broadcast.
        if (TextUtils.isEmpty(value)) return;
        final int n = callbacks.beginBroadcast();
        for (int i = 0; i < n; i++) {
            // A failing callback is skipped so the remaining ones still receive the event.
            try {
                callbacks.getBroadcastItem(i).onPackageChanged(value);
            } catch (RemoteException ignore) {
            }
        }
        // Every beginBroadcast must be paired with finishBroadcast, or the next beginBroadcast
        // throws IllegalStateException.
        callbacks.finishBroadcast();
    }

    @Override
    public final void onUsage(int type, String query, String value, long amount) {
        // Unlike onMessage, null or empty strings are forwarded here.
        final int n = callbacks.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                callbacks.getBroadcastItem(i).onTrafficUpdate(type, query, value, amount);
            } catch (RemoteException ignore) {
            }
        }
        callbacks.finishBroadcast();
    }

}

/*
 * Static bridge between the app's managers and whichever VpnController ServiceBridge currently
 * holds. start installs the controller, queues the event bus start runnable, initialises the web
 * usage, application and IPv6 managers, and registers four listeners that forward setting, app,
 * web and package changes to the controller. stop removes those listeners, clears the controller
 * and queues the stop runnable. Every method that calls the controller first checks
 * ServiceBridge.getTrafficMap(); with no controller installed, before start or after stop, it does
 * nothing or returns a default. The four listener fields are shared state: start expects them to
 * be null, and the unregister helpers set them back to null.
 */
package com.opera.max.core.interop.vpn;

import android.content.Context;
import android.util.SparseArray;

import com.opera.max.core.AppSettings;
import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.SettingKey;
import com.opera.max.core.SettingListener;
import com.opera.max.core.interop.ChangeListener;
import com.opera.max.core.interop.DataUsageInterop.PackageUsageCollection;
import com.opera.max.core.interop.InteropBase;
import com.opera.max.core.interop.Notifier2;
import com.opera.max.core.interop.PackageTraffic;
import com.opera.max.core.interop.PackageTrafficExt;
import com.opera.max.core.interop.bridge.ServiceBridge;
import com.opera.max.core.vpn.TunmanManager;
import com.opera.max.core.web.AppRecord;
import com.opera.max.core.web.ApplicationManager;
import com.opera.max.core.web.Ipv6Checks;
import com.opera.max.core.web.Ipv6Manager;
import com.opera.max.core.web.TurboChecker;
import com.opera.max.core.web.UidRegistry;
import com.opera.max.core.web.VpnStateManager;
import com.opera.max.core.web.VpnStateNotifier;
import com.opera.max.core.web.WebUsageManager;

import java.util.Iterator;
import java.util.Set;

public class VpnInterop extends InteropBase {
    private static String TAG = "VpnInterop";
    /**
     * These four listeners are created in start and kept in static fields so the unregister
     * helpers can pass the same instances to the matching remove calls.
     */
    private static MainThreadListener serviceListener;
    private static Notifier2 appStateListener;
    private static SettingListener settingListener;
    private static ChangeListener stateListener;

    /**
     * Installs trafficMap first so the listeners registered below and the final notifyVpnChanged
     * call find it. A second start without stop fails the asserts when assertions are on; with
     * assertions off, each old listener is unregistered and replaced.
     */
    public static void start(Context context, VpnController trafficMap) {
        ServiceBridge.setTrafficMap(trafficMap);
        VpnStateNotifier eventBus = VpnStateManager.getInstance().getEventBus();
        // The start runnable is queued on eventBus.handler rather than run inside this call.
        eventBus.handler.post(eventBus.startRunnable);
        WebUsageManager.ensureInstance();
        ApplicationManager.initialize(context);
        Ipv6Manager.getInstance(context);
        assert settingListener == null;
        if (settingListener != null) {
            unregisterSettingListener(context);
        }
        settingListener = new SettingListener() {
            @Override
            public final void onSettingChanged(SettingKey setting, boolean value) {
                if (setting == SettingKey.VPN_DIRECT_MODE && ServiceBridge.getTrafficMap() != null) {
                    ServiceBridge.getTrafficMap().start();
                }
            }
        };
        AppSettings.getInstance(context).addListener(settingListener);
        assert appStateListener == null;
        if (appStateListener != null) {
            unregisterAppListener();
        }
        appStateListener = new Notifier2() {
            @Override
            public final void onNotify() {
                if (ServiceBridge.getTrafficMap() != null) {
                    ServiceBridge.getTrafficMap().reset();
                }
            }
        };
        ApplicationManager.getInstance().addListener(appStateListener);
        if (serviceListener != null) {
            unregisterServiceListener();
        }
        serviceListener = new MainThreadListener() {
            @Override
            public final void onChanged() {
                if (ServiceBridge.getTrafficMap() != null) {
                    ServiceBridge.getTrafficMap().setUidMap(ApplicationManager.getInstance().getTrackedUids());
                }
            }
        };
        ApplicationManager.getInstance().addWebListener(serviceListener);
        assert stateListener == null;
        if (stateListener != null) {
            unregisterStateListener();
        }
        stateListener = new ChangeListener() {
            @Override
            public final void onChanged() {
                notifyVpnChanged();
            }
        };
        ApplicationManager.getInstance().addPackageObserver(stateListener);
        // Runs once right away, so the newly installed controller gets the same call a package
        // change would give it.
        notifyVpnChanged();
    }

    /**
     * Listeners are removed before the controller is cleared. Every unregister helper except the
     * service one asserts that its listener is set, so stop without a matching start fails those
     * asserts when assertions are enabled.
     */
    public static void stop(Context context) {
        unregisterStateListener();
        unregisterAppListener();
        unregisterServiceListener();
        unregisterSettingListener(context);
        ServiceBridge.setTrafficMap((VpnController) null);
        VpnStateNotifier eventBus = VpnStateManager.getInstance().getEventBus();
        eventBus.handler.post(eventBus.stopRunnable);
    }

    /**
     * Returns false when no controller is installed.
     */
    public static boolean isUidVpnEnabled(int uid) {
        if (ServiceBridge.getTrafficMap() != null) {
            return ServiceBridge.getTrafficMap().isUidEnabled(uid);
        }
        return false;
    }

    /**
     * Posts the change on the event bus and does not touch the controller directly.
     */
    public static void setVpnEnabled(boolean enabled) {
        VpnStateManager.getInstance().getEventBus().postStateChange(enabled);
    }

    public static void refreshVpnState() {
        VpnStateNotifier eventBus = VpnStateManager.getInstance().getEventBus();
        eventBus.handler.post(eventBus.checkRunnable);
    }

    /**
     * Returns the app's primary package name, or null when findApp finds no record for the uid.
     */
    public static String getPackageName(int uid) {
        AppRecord app = ApplicationManager.getInstance().findApp(uid, 2);
        if (app != null) {
            return app.getPrimaryPackageName();
        }
        return null;
    }

    /**
     * Null input returns null, and an empty array returns an empty array. Each slot is null for a
     * uid of 0 or below, for an unknown uid, or for a record with children. For example, {0, u}
     * gives {null, the package name of u or null}.
     */
    public static String[] getPackageNames(int[] uids) {
        if (uids == null || uids.length == 0) {
            return uids != null ? new String[0] : null;
        }
        String[] packages = new String[uids.length];
        int index = 0;
        while (index < uids.length) {
            assert uids[index] >= 0;
            AppRecord app = uids[index] <= 0 ? null : ApplicationManager.getInstance().findApp(uids[index], 2);
            packages[index] = (app == null || app.hasChildren()) ? null : app.getPackageName();
            index++;
        }
        return packages;
    }

    /**
     * A null, empty or unknown package gives 0; otherwise the result is the record's storage key,
     * so 0 also means "not found".
     */
    public static int getUid(String pkg) {
        int i = 0;
        if (pkg == null || pkg.isEmpty()) {
            return 0;
        }
        AppRecord app = ApplicationManager.getInstance().findApp(pkg, 0);
        if (app != null) {
            i = app.getStorageKey();
        }
        return i;
    }

    /**
     * Skips null or empty names. Only apps that are found and blocked by default get
     * notifyBlockedChange.
     */
    public static void resetPackages(String[] packages) {
        if (packages != null && packages.length != 0) {
            for (String packageName : packages) {
                if (packageName != null && !packageName.isEmpty()) {
                    AppRecord app = ApplicationManager.getInstance().findApp(packageName, 3);
                    if (app != null && app.isBlockedByDefault()) {
                        app.notifyBlockedChange();
                    }
                }
            }
        }
    }

    /**
     * Sets the flag only when AppSettings.getInstance() returns an instance; otherwise the call
     * does nothing.
     */
    public static void enableGeoIpCheck() {
        AppSettings appSettings = AppSettings.getInstance();
        if (appSettings != null) {
            appSettings.setSetting(SettingKey.PERIODIC_GEOIP_CHECK_ENABLED, true);
        }
    }

    /**
     * Copies the restricted-uid set into an array in the set's iteration order; an empty set gives
     * an empty array.
     */
    public static int[] getUids() {
        Set<Integer> uids = ApplicationManager.getInstance().getRestrictedUids();
        int[] ret = new int[uids.size()];
        int i = 0;
        Iterator<Integer> iterator = uids.iterator();
        while (iterator.hasNext()) {
            ret[i] = iterator.next().intValue();
            i++;
        }
        return ret;
    }

    public static SparseArray<String> getUidNames() {
        return ApplicationManager.getInstance().getAppNamesByUid();
    }

    /**
     * Plain snapshots and extended traffic, which also carries extra bytes, are reported through
     * separate calls. Only the maps' values are used.
     */
    public static void reportUsage(PackageUsageCollection usage) {
        WebUsageManager webUsageManager = WebUsageManager.getDefaultInstance();
        for (PackageTraffic packageTraffic : usage.usageByPackage.values()) {
            webUsageManager.addPackageSnapshot(packageTraffic.getPackageName(), packageTraffic.getTxBytes(), packageTraffic.getRxBytes());
        }
        for (PackageTrafficExt packageTraffic2 : usage.extendedUsageByPackage.values()) {
            webUsageManager.addPackageTraffic(packageTraffic2.getPackageName(), packageTraffic2.getTxBytes(), packageTraffic2.getExtraBytes(), packageTraffic2.getRxBytes());
        }
    }

    public static void setPaused(boolean paused) {
        if (ServiceBridge.getTrafficMap() != null) {
            ServiceBridge.getTrafficMap().setPaused(paused);
        }
    }

    /**
     * Reads the stored setting directly rather than asking the controller.
     */
    public static boolean isVpnDirectMode(Context context) {
        return AppSettings.getInstance(context).getSetting(SettingKey.VPN_DIRECT_MODE);
    }

    /**
     * A null or empty name fails the assert when assertions are on; otherwise the call is dropped
     * without effect.
     */
    public static void addPackage(String packageName) {
        boolean valid = packageName != null && !packageName.isEmpty();
        assert valid;
        if (valid && ServiceBridge.getTrafficMap() != null) {
            ServiceBridge.getTrafficMap().addPackage(packageName);
        }
    }

    public static void removePackage(String packageName) {
        boolean valid = packageName != null && !packageName.isEmpty();
        assert valid;
        if (valid && ServiceBridge.getTrafficMap() != null) {
            ServiceBridge.getTrafficMap().removePackage(packageName);
        }
    }

    /**
     * Returns -1 when no controller is installed, instead of a permission result.
     */
    public static int verifyPackage(String packageName, String permission) {
        if (ServiceBridge.getTrafficMap() != null) {
            return ServiceBridge.getTrafficMap().checkPermission(packageName, permission);
        }
        return -1;
    }

    public static void setUidState(int state) {
        if (ServiceBridge.getTrafficMap() != null) {
            ServiceBridge.getTrafficMap().setState(state);
        }
    }

    public static void setDataSavingEnabled(boolean enabled) {
        if (ServiceBridge.getTrafficMap() != null) {
            ServiceBridge.getTrafficMap().setEnabled(enabled);
        }
    }

    /**
     * The 0..4 range is only asserted; with assertions off, the mode is passed to setLevel as
     * given.
     */
    public static void setMode(int mode) {
        boolean inRange = mode >= 0 && mode <= 4;
        assert inRange;
        if (ServiceBridge.getTrafficMap() != null) {
            ServiceBridge.getTrafficMap().setLevel(mode);
        }
    }

    /**
     * Negative input is replaced by 0. For example, -3 gives a limit of 0, while 7 is passed as 7.
     */
    public static void setDataLimit(int weekActiveDays) {
        int limit = 0;
        assert weekActiveDays >= 0;
        if (weekActiveDays >= 0) {
            limit = weekActiveDays;
        }
        if (ServiceBridge.getTrafficMap() != null) {
            ServiceBridge.getTrafficMap().setLimit(limit);
        }
    }

    public static void clearState() {
        if (ServiceBridge.getTrafficMap() != null) {
            ServiceBridge.getTrafficMap().notifyChanged();
        }
    }

    /**
     * Nulls the field after removal so a later start can register a fresh listener.
     */
    private static void unregisterServiceListener() {
        if (serviceListener != null) {
            ApplicationManager.getInstance().removeWebListener(serviceListener);
            serviceListener = null;
        }
    }

    private static void unregisterAppListener() {
        assert appStateListener != null;
        if (appStateListener != null) {
            ApplicationManager.getInstance().removeListener(appStateListener);
            appStateListener = null;
        }
    }

    private static void unregisterSettingListener(Context context) {
        assert settingListener != null;
        if (settingListener != null) {
            AppSettings.getInstance(context).removeListener(settingListener);
            settingListener = null;
        }
    }

    private static void unregisterStateListener() {
        assert stateListener != null;
        if (stateListener != null) {
            ApplicationManager.getInstance().removePackageObserver(stateListener);
            stateListener = null;
        }
    }

    /**
     * Shared by the package listener and the end of start.
     */
    static void notifyVpnChanged() {
        if (ServiceBridge.getTrafficMap() != null) {
            ServiceBridge.getTrafficMap().stop();
        }
    }

    public static void setTurboAvailable(boolean available) {
        AppSettings appSettings = AppSettings.getInstance();
        if (appSettings != null) {
            appSettings.setSetting(SettingKey.TURBO_SERVICE_AVAILABLE, available);
        }
    }

    /**
     * Replaces the whole registry contents while holding the set's lock, so readers that lock the
     * same set never see it half filled. Null just clears it. Listeners are notified after the
     * lock is released.
     */
    public static void setWhitelistedUids(int[] uids) {
        UidRegistry uidWhitelist = UidRegistry.getInstance();
        synchronized (uidWhitelist.uids) {
            uidWhitelist.uids.clear();
            if (uids != null) {
                for (int uid : uids) {
                    uidWhitelist.uids.add(uid);
                }
            }
        }
        uidWhitelist.listeners.notifyListeners();
    }

    public static void setNetworkPolicyEnabled(boolean enabled) {
        Ipv6Manager.instance.setEnabled(enabled);
    }

    public static void setMaxConnections(int maxConnections) {
        // Stores the value in TurboChecker's errorCode field exactly as given.
        TurboChecker.getInstance().errorCode = maxConnections;
    }

    /**
     * Restarts the tunnel manager first, then reruns the IPv6 checks with the application context.
     */
    public static void applyVpnSetting(boolean enabled) {
        TunmanManager.restart(enabled);
        Ipv6Checks.refresh(ApplicationEnvironment.getAppContext());
    }
}

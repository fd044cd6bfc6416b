/*
 * Decides whether the app behind the current binder call may use the operator service. A fixed set
 * of package names is held in whitelist. refreshUids turns the installed, trusted ones into uids
 * once per process. isCallerAllowed checks the calling uid against that cache, falls back to the
 * package manager and caches any uid it newly accepts. Both methods lock the class, so the shared
 * uid set is only touched under that lock. shouldBypass reads feature config, user settings and
 * the enabled flag.
 */
package com.opera.max.core.operator;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Binder;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.FeatureConfig;
import com.opera.max.core.UserSettings;
import com.opera.max.core.order.TrafficGuard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Decides which calling apps may use the operator service, by package name and signature, with
 * matching uids cached.
 */
public final class CallerWhitelist {
    /**
     * Package names of permitted callers; filled in the static block and only read afterwards.
     */
    private static final HashSet<String> whitelist;

    /**
     * Uids already accepted, added by refreshUids and by isCallerAllowed; never cleared once the
     * first refresh has run.
     */
    private static final HashSet<Integer> uids;
    private static boolean initialized;
    private static boolean enabled = true;
    static {
        whitelist = new HashSet<String>();
        uids = new HashSet<Integer>();
        String[] keys = "com.android.settings,com.android.systemui,com.talletia.heartyservice".split(",");
        whitelist.addAll(Arrays.asList(keys));
        whitelist.add("com.opera.max.loader");
        whitelist.add("com.android.settings");
        whitelist.add("com.android.systemui");
        whitelist.add("com.opera.max.sdk.traffic.test");
        whitelist.add("com.opera.max.sdk.saving.test");
        whitelist.add("com.opera.max.sdk.traffic_package.test");
        whitelist.add("com.opera.max.sdk.traffic_sell.demo");
        whitelist.add("com.opera.max");
        whitelist.add("com.drarino.max");
    }

    /**
     * Runs once per process; later calls do nothing. Untrusted packages are skipped. Packages
     * installed afterwards are matched only through isCallerAllowed.
     */
    public static synchronized void refreshUids() {
        if(!initialized) {
            Context context = ApplicationEnvironment.getAppContext();
            uids.clear();
            PackageManager pm = context.getPackageManager();
            for (String packageName : whitelist) {
                try {
                    ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
                    // A package that is installed but not trusted by TrafficGuard contributes no
                    // uid.
                    if (info != null && TrafficGuard.isTrusted(pm, packageName)) {
                        uids.add(info.uid);
                    }
                } catch (PackageManager.NameNotFoundException ignored) {}
            }
            initialized = true;
        }
    }

    public static boolean isMiuiPackage(Context context){
        // Compares this app's own package name, not the caller's, against one fixed name.
        return "com.trafficctr.miui".equals(context.getPackageName());
    }
    public static synchronized boolean isCallerAllowed() {
        // The uid of the process making the current binder call; outside a binder transaction this
        // is the app's own uid.
        int uid = Binder.getCallingUid();
        if (uids.contains(uid)) {
            return true;
        } else {
            PackageManager pm = ApplicationEnvironment.getAppContext().getPackageManager();
            // Null or empty for a uid with no packages, which ends in false.
            String list[] = pm.getPackagesForUid(uid);
            if (list != null && list.length > 0) {
                ArrayList<String> list2 = new ArrayList<String>(Arrays.asList(list));
                // A uid can be shared by several packages, which are signed alike. One whitelisted
                // package is enough if it is trusted, and the uid is then cached.
                list2.retainAll(whitelist);
                if (list2.size() > 0 && TrafficGuard.isTrusted(pm, list2.get(0))) {
                    uids.add(uid);
                    return true;
                }
            }
            // Rejections are not cached, so a refused uid is looked up again on every call.
            return false;
        }
    }

    public static boolean shouldBypass(){
        // True when any one condition holds: VPN used to non-direct, isPqRun reported by
        // UserSettings, or the enabled flag cleared.
        return FeatureConfig.getInstance().isVpnUsedToNonDirect() ||
               UserSettings.getInstance().isPqRun() ||
               !enabled;
    }
    public static boolean isBypassed(){
        // Same answer as shouldBypass.
        return shouldBypass();
    }
}

/*
 * Decides which calling apps may use this code, by uid, and also holds premium and trial checks.
 * initAllowedUids resolves a fixed whitelist of package names to uids once. isCallerAllowed
 * accepts a Binder caller whose uid is in that set or, failing that, whose packages include a
 * whitelisted package that passes isTrusted, and then caches that uid. The remaining methods pick
 * the product variant from a content provider or the locale, and derive premium and trial state
 * from settings, the first launch time and the flag set through setTrialFlag.
 */
package com.opera.max.core.order;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;

import com.opera.max.core.AppSettings;
import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.UserSettings;
import com.opera.max.core.vpn.OnlineConfigManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public final class TrafficGuard {
    /**
     * Shared by initAllowedUids and isCallerAllowed. Both are synchronized on the class, so they
     * never change this set at the same time.
     */
    private static final HashSet<Integer> allowedUids = new HashSet();
    private static final String[] whitelistedPackages = "com.miui.networkassistant,com.opera.max.loader,com.android.settings,com.android.systemui,com.etonmobile.saveflow,com.oppo.trafficmonitor,com.lenovo.net.DataMonitorApp,com.opera.max.sdk.traffic.test,com.opera.max.sdk.saving.test,com.opera.max.sdk.traffic_package.test,com.opera.max,com.drarino.max".split(",");
    private static boolean initialized;
    /**
     * Read only by isPremium, where false counts as premium.
     */
    private static boolean trialFlag;

    /**
     * Runs once per process. Whitelisted packages that are not installed or not trusted are
     * skipped, and the flag is set only after the loop.
     */
    public static synchronized void initAllowedUids() {
        if (!initialized) {
            Context context = ApplicationEnvironment.getAppContext();
            // Empty on the first run unless isCallerAllowed has already cached uids, which this
            // call then drops before the set is rebuilt.
            allowedUids.clear();
            PackageManager packageManager = context.getPackageManager();
            String[] allowedPackages = whitelistedPackages;
            int allowedPackagesCount = allowedPackages.length;
            for (int i = 0; i < allowedPackagesCount; i++) {
                String packageName = allowedPackages[i];
                try {
                    ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, 0);
                    if (appInfo != null && isTrusted(packageManager, packageName)) {
                        allowedUids.add(Integer.valueOf(appInfo.uid));
                    }
                } catch (PackageManager.NameNotFoundException ignored) {
                }
            }
            initialized = true;
        }
    }

    public static boolean isMiuiTrafficCtr(Context cntx) {
        return "com.trafficctr.miui".equals(cntx.getPackageName());
    }

    public static synchronized boolean isCallerAllowed() {
        // Inside a binder call this is the remote caller's uid; otherwise it is this process's own
        // uid.
        int currentUid = Binder.getCallingUid();
        if (allowedUids.contains(Integer.valueOf(currentUid))) {
            return true;
        } else {
            Context context = ApplicationEnvironment.getAppContext();
            PackageManager packageManager = context.getPackageManager();
            String[] packageNames = packageManager.getPackagesForUid(currentUid);
            // A uid with no packages is rejected and not cached.
            if (packageNames == null || packageNames.length <= 0) {
                return false;
            }
            // A uid can be shared by several packages, which are signed alike. It is allowed if any
            // of them is whitelisted and the first such one is trusted, and it is then cached so
            // later calls skip the package lookup.
            List<String> candidates = new ArrayList(Arrays.asList(packageNames));
            // The intersection keeps the order returned by getPackagesForUid, so get(0) is the
            // first whitelisted package in that order.
            candidates.retainAll(new ArrayList(Arrays.asList(whitelistedPackages)));
            if (candidates.size() <= 0 || !isTrusted(packageManager, candidates.get(0))) {
                return false;
            }
            allowedUids.add(Integer.valueOf(currentUid));
            return true;
        }
    }

    /**
     * A listed name is trusted only from a system app or from an app signed with this app's key,
     * since any other app may take that name.
     */
    public static boolean isTrusted(PackageManager packageManager, String packageName) {
        try {
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, 0);
            // Either test is enough. For example, a non-system app that uses a listed name but is
            // signed with another key fails both and is not trusted.
            return (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || packageManager.checkSignatures(packageName,
                    ApplicationEnvironment.getAppContext().getPackageName()) == PackageManager.SIGNATURE_MATCH;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isChinaProduct(Context context) {
        // The loader provider's LoadProduct value is used when it is nonzero. Any failure reading
        // it, such as a missing provider or column, leaves 0 and falls back to the locale.
        Uri uri = Uri.parse("content://com.opera.max.loader.loaderProvider");
        int productNo = 0;
        try {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToNext()) {
                        productNo = cursor.getInt(cursor.getColumnIndex("LoadProduct"));
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception ignored) {
        }
        // Locale fallback: zh with country CN gives 1, which returns true. zh with any other
        // country gives 2, which returns false. Any other language leaves 0, which also returns
        // false.
        if (productNo == 0) {
            Locale locale = Locale.getDefault();
            if (locale.getLanguage().equalsIgnoreCase("zh")) {
                if (locale.getCountry().equalsIgnoreCase("cn")) {
                    productNo = 1;
                } else {
                    productNo = 2;
                }
            }
        }
        return productNo == 1;
    }

    // 首次启动已满 30 天
    public static boolean isPremiumOrUsedForMonth() {
        // 2592000000 is 30 × 86400000 ms, so this is true once 30 days have passed since first
        // launch, or right away for a premium user.
        return isPremium() || System.currentTimeMillis() - UserSettings.getInstance().getFirstLaunchTime() >= 2592000000L;
    }

    public static void setTrialFlag(boolean premium) {
        trialFlag = premium;
    }

    public static boolean isPremium() {
        // Premium when the VPN setting reports non-direct use, or when the trial flag is false.
        return AppSettings.getInstance().isVpnUsedToNonDirect() || !trialFlag;
    }

    public static boolean isTrialPeriodOver() {
        // Premium users count as past the trial, so the method returns true for them.
        if (!isPremium()) {
            long launchTime = UserSettings.getInstance().getFirstLaunchTime();
            long now = System.currentTimeMillis();
            // The online profile's trial days, converted to milliseconds; for example, 7 days
            // gives 604800000. A value of 0 or less means the trial never ends.
            long maxTrialPeriod = OnlineConfigManager.getInstance().getProfile().getTrialPeriodDays() * 86400000L;
            if (maxTrialPeriod <= 0 || now - launchTime < maxTrialPeriod) {
                return false;
            }
        }
        return true;
    }
}

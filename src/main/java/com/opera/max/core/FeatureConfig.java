/*
 * Reads a fixed set of UI and VPN feature flags from the "com.opera.max.ui.config" preferences
 * once, when the single instance is built, and answers isFeatureEnabled from those cached fields.
 * Every flag field is private and assigned only in the constructor, so this instance does not see
 * later preference changes. It also caches the package's first install time and publishes the
 * show-all-usage flag through a static field.
 */
package com.opera.max.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

public class FeatureConfig {
    /**
     * Computed once from SDK_INT when the class loads.
     */
    public static final boolean isJellyBeanMr1 = Build.VERSION.SDK_INT >= 17; // 4.2
    public static final boolean isKitKat = Build.VERSION.SDK_INT >= 19; // 4.4
    public static final boolean isLollipop = Build.VERSION.SDK_INT >= 21; // 5.0

    private final Context context;
    private final ConfigHolder observers;

    // Shows/hides all usage records
    public static boolean globalShowAllUsage = false;


    private boolean showWifiTraffic;
    private final boolean vpnDirectMode;
    private final boolean geoIpCheckEnabled;
    private boolean firstRunExperienceShown;
    private boolean showNoSavingApp;
    private boolean showAllUsage;
    private boolean showScreenlockUsage;
    private boolean turboServiceAvailable;

    private boolean vpnUsedToNonDirect;

    private long firstInstallTime;

    private static FeatureConfig instance;

    private FeatureConfig(final Context context) {
        this.observers = new ConfigHolder(this, (byte) 0);
        this.context = context.getApplicationContext();
        final SharedPreferences sharedPreferences = this.context.getSharedPreferences("com.opera.max.ui.config", Context.MODE_PRIVATE);
        // When a key is absent, VPN direct mode and showing no-saving apps default to on, and
        // every other stored flag defaults to off.
        this.showWifiTraffic = sharedPreferences.getBoolean("show.wifi.traffic", false);
        this.vpnDirectMode = sharedPreferences.getBoolean("vpn.direct.mode", true);
        this.geoIpCheckEnabled = sharedPreferences.getBoolean("geo.ip.check.enabled", false);
        this.firstRunExperienceShown = sharedPreferences.getBoolean("first.run.experience.shown", false);
        this.showNoSavingApp = sharedPreferences.getBoolean("show.no.saving.app", true);
        this.showAllUsage = sharedPreferences.getBoolean("show.all.usage", false);
        // Overwrites the static copy whenever an instance is built; the synchronized getInstance
        // methods build at most one.
        FeatureConfig.globalShowAllUsage = this.showAllUsage;
        this.showScreenlockUsage = sharedPreferences.getBoolean("show.screenlock.usage", false);
        final boolean screenlockUsage = this.showScreenlockUsage;

        this.vpnUsedToNonDirect = sharedPreferences.getBoolean("vpn.used.to.non.direct", false);

        // Not read from preferences, so it is always reported as available.
        this.turboServiceAvailable = true;

        try {
            // If the package lookup fails, the assert fires only when assertions are enabled, and
            // the field keeps its default of 0.
            this.firstInstallTime = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException ex) {
            assert false;
            return;
        }
    }

    /**
     * Synchronized and lazy. Only the first caller's context is used; context arguments passed on
     * later calls are ignored.
     */
    public synchronized static FeatureConfig getInstance(final Context context) {
        if (FeatureConfig.instance == null) {
            FeatureConfig.instance = new FeatureConfig(context);
        }
        return FeatureConfig.instance;
    }

    public synchronized static FeatureConfig getInstance() {
        if (FeatureConfig.instance == null) {
            // Needs ApplicationEnvironment.init() to have run. Before that the context is null,
            // and the constructor throws a NullPointerException.
            FeatureConfig.instance = new FeatureConfig(ApplicationEnvironment.getAppContext());
        }
        return FeatureConfig.instance;
    }

    /**
     * Each key maps to one cached field. SHOW_WIFI_TRAFFIC is handled by the default branch, so a
     * key added to FeatureKey without its own case returns the wifi flag. A null key throws
     * NullPointerException at the switch.
     */
    public final synchronized boolean isFeatureEnabled(final FeatureKey featureKey) {
        boolean featureValue = false;
        switch (featureKey) {
            case SHOW_ALL_USAGE:
                featureValue = this.showAllUsage;
                break;

            case SHOW_SCREENLOCK_USAGE:
                featureValue = this.showScreenlockUsage;
                break;

            case SHOW_NO_SAVING_APP:
                featureValue = this.showNoSavingApp;
                break;

            case FIRST_RUN_EXPERIENCE_SHOWN:
                featureValue = this.firstRunExperienceShown;
                break;

            case TURBO_SERVICE_AVAILABLE:
                featureValue = this.turboServiceAvailable;
                break;

            case VPN_DIRECT_MODE:
                featureValue = this.vpnDirectMode;
                break;

            case PERIODIC_GEOIP_CHECK_ENABLED:
                featureValue = this.geoIpCheckEnabled;
                break;

            default:
                assert featureKey == FeatureKey.SHOW_WIFI_TRAFFIC;
                featureValue = this.showWifiTraffic;
                break;
        }
        return featureValue;
    }

    public final long getFirstInstallTime() {
        return this.firstInstallTime;
    }

    public final boolean isVpnUsedToNonDirect() {
        return this.vpnUsedToNonDirect;
    }
}

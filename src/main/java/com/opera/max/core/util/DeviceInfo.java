/*
 * Static accessors over system services, Build fields and the app's package data, all reached
 * through the application context. Several reads catch SecurityException and fall back to "",
 * "NONE" or (0, 0) instead of throwing. init stores the screen size and a uid built from three
 * device identifiers in static fields; getUid and the screen getters run it on first use.
 * getDeviceInfo bundles several of these values into one JSON object.
 */
package com.opera.max.core.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;

import com.opera.max.core.ApplicationEnvironment;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device, build, SIM and app facts read from the system. The SIM getters answer "NONE" for an
 * IMSI that cannot be read (no SIM, no permission).
 */
public final class DeviceInfo {
    /**
     * Also serves as the init marker: the screen getters test it too, so width and height stay 0
     * until init has run.
     */
    private static String uid;
    private static int screenWidth;
    private static int screenHeight;

    private DeviceInfo() {
    }

    private static Context context() {
        return ApplicationEnvironment.getAppContext();
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Reads the screen size and builds the uid once.
     */
    public static void init() {
        DisplayMetrics metrics = context().getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // Any part may be empty, for example a device id read without permission, and the uid is
        // still built. Calling init again recomputes all three fields.
        uid = StringUtils.md5Hex(getDeviceId() + "|" + getAndroidId() + "|" + getSerial());
    }

    public static String getUid() {
        if (uid == null) {
            init();
        }
        return uid;
    }

    public static int getScreenWidth() {
        if (uid == null) {
            init();
        }
        return screenWidth;
    }

    public static int getScreenHeight() {
        if (uid == null) {
            init();
        }
        return screenHeight;
    }

    /**
     * A value from the manifest's application meta-data, "" when it is absent.
     */
    public static String getProperty(String key) {
        try {
            ApplicationInfo info = context().getPackageManager().getApplicationInfo(
                    context().getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData != null ? info.metaData.get(key) : null;
            // toString turns non-string meta-data, such as an integer, into its text form.
            return value != null ? value.toString() : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The distribution channel, from the manifest meta-data UMENG_CHANNEL.
     */
    public static String getChannelId() {
        return getProperty("UMENG_CHANNEL");
    }

    /**
     * The build's branding, from the manifest meta-data BRANDING.
     */
    public static String getBranding() {
        return getProperty("BRANDING");
    }

    private static PackageInfo getPackageInfo() {
        try {
            return context().getPackageManager().getPackageInfo(context().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // An empty PackageInfo makes the version getters return 0 and null instead of
            // throwing.
            return new PackageInfo();
        }
    }

    public static int getVersionCode() {
        return getPackageInfo().versionCode;
    }

    public static String getVersionName() {
        return getPackageInfo().versionName;
    }

    public static String getVersion() {
        return getVersionName();
    }

    public static String getPlatform() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public static String getCpuArch() {
        // The first supported ABI is the device's preferred one; an empty list falls back to the
        // JVM's os.arch property.
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : System.getProperty("os.arch");
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The Wi-Fi MAC address, "" when it cannot be read.
     */
    public static String getMac() {
        WifiInfo info = ((WifiManager) context().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        // getConnectionInfo may give null, and a null address becomes "" through nullToEmpty.
        return info != null ? StringUtils.nullToEmpty(info.getMacAddress()) : "";
    }

    public static String getDeviceId() {
        try {
            // Reading the device id without the phone-state permission throws SecurityException,
            // which is turned into "".
            return StringUtils.nullToEmpty(telephony().getDeviceId());
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * The SIM serial number (ICCID) of the default SIM.
     */
    public static String getSid() {
        try {
            return StringUtils.nullToEmpty(telephony().getSimSerialNumber());
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getOperator() {
        // MCC+MNC of the default SIM, as TelephonyManager reports it.
        return telephony().getSimOperator();
    }

    public static String getImsi() {
        try {
            String imsi = telephony().getSubscriberId();
            // A null or empty subscriber id is reported as "NONE", as is a permission failure.
            return TextUtils.isEmpty(imsi) ? "NONE" : imsi;
        } catch (SecurityException e) {
            return "NONE";
        }
    }

    /**
     * The TelephonyManager of the SIM in the slot, or null when the slot holds no active SIM.
     */
    private static TelephonyManager telephonyForSlot(int slot) {
        SubscriptionInfo info = SubscriptionManager.from(context()).getActiveSubscriptionInfoForSimSlotIndex(slot);
        // createForSubscriptionId gives a TelephonyManager whose queries answer for that
        // subscription instead of the default one.
        return info != null ? telephony().createForSubscriptionId(info.getSubscriptionId()) : null;
    }

    /**
     * The SIM serial number (ICCID) of the SIM in the slot, "" when it cannot be read.
     */
    public static String getSimIccId(int slot) {
        try {
            TelephonyManager tm = telephonyForSlot(slot);
            return StringUtils.nullToEmpty(tm != null ? tm.getSimSerialNumber() : null);
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getImsi(int slot) {
        try {
            TelephonyManager tm = telephonyForSlot(slot);
            String imsi = tm != null ? tm.getSubscriberId() : null;
            return TextUtils.isEmpty(imsi) ? "NONE" : imsi;
        } catch (SecurityException e) {
            return "NONE";
        }
    }

    /**
     * One MCC+MNC per SIM slot, "" for an empty slot.
     */
    public static String[] getSimOperators() {
        // Gives at least one entry even when getPhoneCount reports 0. A SecurityException in one
        // slot leaves that entry as "", and the loop goes on to the next slot.
        String[] operators = new String[Math.max(1, telephony().getPhoneCount())];
        for (int slot = 0; slot < operators.length; slot++) {
            String operator = null;
            try {
                TelephonyManager tm = telephonyForSlot(slot);
                operator = tm != null ? tm.getSimOperator() : null;
            } catch (SecurityException e) {
            }
            operators[slot] = StringUtils.nullToEmpty(operator);
        }
        return operators;
    }

    public static Carrier getCarrier(int slot) {
        return MobileCarrierArea.getCarrierForSim(slot);
    }

    /**
     * The carrier of the default SIM.
     */
    public static Carrier getNetworkType() {
        return MobileCarrierArea.getCarrier();
    }

    /**
     * True when the active network is a connected mobile network.
     */
    public static boolean isSupportedNetwork() {
        NetworkInfo info = getConnectivityManager().getActiveNetworkInfo();
        // A connected Wi-Fi or other non-mobile network gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * True when the active network, of any type, is connected.
     */
    public static boolean isNetworkAvailable() {
        NetworkInfo info = getConnectivityManager().getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Longitude and latitude of the last known network location, (0, 0) when none is known.
     */
    public static Pair<Double, Double> getLocation() {
        try {
            LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
            Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                // Longitude comes first in the pair, latitude second.
                return new Pair<Double, Double>(location.getLongitude(), location.getLatitude());
            }
        } catch (SecurityException | IllegalArgumentException e) {
        }
        // Also reached when a SecurityException (no location permission) or an
        // IllegalArgumentException (no network provider) was caught.
        return new Pair<Double, Double>(0.0, 0.0);
    }

    public static ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static boolean isScreenLocked(Context context) {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguard.isKeyguardLocked();
    }

    /**
     * True on a large or extra-large screen.
     */
    public static boolean isTablet() {
        // The mask keeps only the size bits. LARGE and XLARGE pass the >= test; NORMAL and SMALL
        // do not.
        int size = context().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * True when the device has an su binary, which the no-VPN (tunman) mode needs.
     */
    public static boolean isSupported() {
        // Only these two paths are checked; an su binary anywhere else is not found.
        return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
    }

    /**
     * Keeps letters, digits, '-', '_' and '.', and turns every other character into '_'.
     */
    public static String sanitize(String value) {
        // Example: "Nexus 5/X" gives "Nexus_5_X"; null gives "".
        return value == null ? "" : value.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    public static JSONObject getDeviceInfo(String dataVersion) throws JSONException {
        JSONObject info = new JSONObject();
        // put returns the same JSONObject, so the calls chain. A null value, as getOperator or
        // getAndroidId may give, removes the key instead of storing it.
        info.put("data_version", dataVersion)
            .put("f", getChannelId())
            .put("uid", getUid())
            .put("platform", getPlatform())
            .put("version", getVersion())
            .put("branding", getBranding())
            .put("android_id", getAndroidId())
            .put("width", getScreenWidth())
            .put("height", getScreenHeight())
            .put("model", getModel())
            .put("manufacturer", getManufacturer())
            .put("operator", getOperator());
        return info;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getBoard() {
        return Build.BOARD;
    }

    public static String getBootloader() {
        return Build.BOOTLOADER;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getDevice() {
        return Build.DEVICE;
    }

    public static String getDisplay() {
        return Build.DISPLAY;
    }

    public static String getFingerprint() {
        return Build.FINGERPRINT;
    }

    public static String getHardware() {
        return Build.HARDWARE;
    }

    public static String getBuildId() {
        return Build.ID;
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }

    public static String getRadio() {
        return Build.getRadioVersion();
    }

    public static String getSerial() {
        return Build.SERIAL;
    }

    /**
     * A system property read through the hidden android.os.SystemProperties; null when it is
     * unset or cannot be read.
     */
    public static String getSystemProperty(String key) {
        try {
            // SystemProperties is not in the public SDK, so it is reached by reflection; any
            // failure there gives null.
            String value = (String) Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class).invoke(null, key);
            // An empty value is treated like an unset one, so callers see null for both.
            return TextUtils.isEmpty(value) ? null : value;
        } catch (Exception e) {
            return null;
        }
    }

    public static int getSystemPropertyInt(String key, int defaultValue) {
        String value = getSystemProperty(key);
        try {
            // Trims before parsing, so " 42 " gives 42; an unparsable value such as "abc" gives
            // defaultValue.
            return value == null ? defaultValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}

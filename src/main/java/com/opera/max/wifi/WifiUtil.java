/*
 * Static Wi-Fi helpers: a table that folds NetworkInfo's detailed states into coarse states,
 * security classification from a scan result's capability string, signal bucketing, and SSID
 * comparison and hashing that ignore surrounding quotes. isSameSsid is the comparison
 * WifiConnector and WifiStateReceiver use to match targets and saved configurations.
 */
package com.opera.max.wifi;

import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.opera.max.core.util.StringUtils;

import java.util.EnumMap;

public final class WifiUtil {
    /**
     * Filled once in the static block; any DetailedState missing from it maps to null.
     */
    private static final EnumMap<NetworkInfo.DetailedState, NetworkInfo.State> STATE_MAP;
    static {
        STATE_MAP = new EnumMap<>(NetworkInfo.DetailedState.class);

        STATE_MAP.put(NetworkInfo.DetailedState.IDLE, NetworkInfo.State.DISCONNECTED);
        STATE_MAP.put(NetworkInfo.DetailedState.SCANNING, NetworkInfo.State.DISCONNECTED);
        STATE_MAP.put(NetworkInfo.DetailedState.CONNECTING, NetworkInfo.State.CONNECTING);

        STATE_MAP.put(NetworkInfo.DetailedState.AUTHENTICATING, NetworkInfo.State.CONNECTING);
            STATE_MAP.put(NetworkInfo.DetailedState.OBTAINING_IPADDR, NetworkInfo.State.CONNECTING);
        // These two states are registered only on platform versions at or above the checked API
        // level, so on older versions they are absent from the table.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            STATE_MAP.put(NetworkInfo.DetailedState.VERIFYING_POOR_LINK, NetworkInfo.State.CONNECTING);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            STATE_MAP.put(NetworkInfo.DetailedState.CAPTIVE_PORTAL_CHECK, NetworkInfo.State.CONNECTING);

        STATE_MAP.put(NetworkInfo.DetailedState.CONNECTED, NetworkInfo.State.CONNECTED);
        STATE_MAP.put(NetworkInfo.DetailedState.SUSPENDED, NetworkInfo.State.SUSPENDED);
        STATE_MAP.put(NetworkInfo.DetailedState.DISCONNECTING, NetworkInfo.State.DISCONNECTING);
        STATE_MAP.put(NetworkInfo.DetailedState.DISCONNECTED, NetworkInfo.State.DISCONNECTED);
        STATE_MAP.put(NetworkInfo.DetailedState.FAILED, NetworkInfo.State.DISCONNECTED);
        STATE_MAP.put(NetworkInfo.DetailedState.BLOCKED, NetworkInfo.State.DISCONNECTED);
    }

    /**
     * Returns null for any state not in the table, including a null argument.
     */
    public static NetworkInfo.State toConnectionState(NetworkInfo.DetailedState networkState) {
        return STATE_MAP.get(networkState);
    }

    /**
     * Always returns false; no system query is made.
     */
    public static boolean isWifiDisabled() {
        return false;
    }

    /**
     * Checks the capability string in the order WEP, PSK, EAP. [WPA2-PSK-CCMP][ESS] gives PSK,
     * [WPA2-EAP-CCMP] gives EAP, and [ESS], which has none of them, gives NOPWD. A string
     * containing both PSK and EAP reports PSK.
     */
    public static SecurityType securityOf(ScanResult result) {
        if (result.capabilities.contains("WEP")) {
            return SecurityType.WEP;
        } else if (result.capabilities.contains("PSK")) {
            return SecurityType.PSK;
        } else if (result.capabilities.contains("EAP")) {
            return SecurityType.EAP;
        } else {
            return SecurityType.NOPWD;
        }
    }

    /**
     * Buckets an RSSI value into four levels, 0 to 3, through WifiManager.calculateSignalLevel.
     */
    public static int signalLevel(int level) {
        return WifiManager.calculateSignalLevel(level, 4);
    }

    /**
     * Order matters: after stripping quotes, (A, B) gives 65*31+66 = 2081, while (B, A) gives
     * 66*31+65 = 2111. The int arithmetic wraps on overflow.
     */
    public static int ssidPairHash(String ssid0, String ssid1) {
        String trimmed0 = StringUtils.stripQuotes(ssid0);
        String trimmed1 = StringUtils.stripQuotes(ssid1);
        return trimmed0.hashCode() * 31 + trimmed1.hashCode();
    }

    /**
     * Null or empty SSIDs never match, not even each other. Otherwise quotes are stripped and the
     * names are compared case-sensitively, so a quoted Home equals Home.
     */
    public static boolean isSameSsid(String ssid0, String ssid1) {
        if (TextUtils.isEmpty(ssid0) || TextUtils.isEmpty(ssid1)) {
            return false;
        } else {
            String trimmed0 = StringUtils.stripQuotes(ssid0);
            String trimmed1 = StringUtils.stripQuotes(ssid1);
            return trimmed0.equals(trimmed1);
        }
    }
}

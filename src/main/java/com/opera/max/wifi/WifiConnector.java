/*
 * Process-wide singleton that drives open-network Wi-Fi connects and scans through the system
 * WifiManager. Creating it registers a WifiStateReceiver for Wi-Fi broadcasts. connect stores the
 * target SSID, callback and mode in package-visible fields, which both the receiver and the
 * delayed timeoutTask read. Whichever of the two settles an attempt first reports to the callback,
 * cancels the pending timeout and clears the callback, so a later report finds it null. scan hands
 * its listener to the receiver, which answers with scanResults when results arrive; the static
 * helpers wrap WifiManager queries for the rest of the package.
 */
package com.opera.max.wifi;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.SparseArray;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.util.DeviceInfo;
import com.opera.max.core.util.StringUtils;
import com.opera.max.core.util.ThreadUtils;

import java.util.LinkedList;
import java.util.List;

public final class WifiConnector {
    private static WifiConnector INSTANCE;
    /**
     * SSID of the current connect attempt as passed to connect. It is compared through isSameSsid,
     * so quoted and unquoted forms match.
     */
    String targetSsid;
    /**
     * Receives the result of the current attempt. It is set to null after the first report, so
     * neither the receiver nor the timeout reports twice.
     */
    ConnectCallback callback;
    /**
     * ConnectSavedWifi skips removing the matching saved configuration when an attempt is settled.
     * The constructor and connect both set ConnectOnly.
     */
    ConnectMode connectMode;
    /**
     * Delay in milliseconds (10 seconds) before timeoutTask judges the attempt.
     */
    private final int timeoutMillis = 10000;
    /**
     * Runs on the main thread timeoutMillis after connect. If a network is available, it compares
     * the current network with targetSsid: a match reports NO_ERROR and any other network reports
     * CANCELED_ERROR. If no network is available, it reports TIMEOUT_ERROR. Each branch repeats
     * the steps of the receiver's CONNECTED handling.
     */
    final Runnable timeoutTask = new Runnable() {
        @Override
        public final void run() {
            if (DeviceInfo.isNetworkAvailable()) {
                FreeWifiManager.getInstance();
                if (WifiUtil.isSameSsid(FreeWifiManager.getCurrentNetwork(), targetSsid)) {
                    // When this error code's isError() holds and the mode is not ConnectSavedWifi,
                    // the first system configuration whose SSID matches the target is removed and
                    // the configuration list is saved. The break limits this to one match.
                    if (ErrorCode.NO_ERROR.isError() &&
                            connectMode != ConnectMode.ConnectSavedWifi) {
                        String ssid = targetSsid;
                        if (!TextUtils.isEmpty(ssid)) {
                            List<WifiConfiguration> configurations = WifiConnector.wifiManager().getConfiguredNetworks();
                            if (configurations != null) {
                                for (WifiConfiguration configuration : configurations) {
                                    if (WifiUtil.isSameSsid(ssid, configuration.SSID)) {
                                        WifiConnector.wifiManager().removeNetwork(configuration.networkId);
                                        WifiConnector.wifiManager().saveConfiguration();
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // Reports only while both a callback and a target are still set. The timeout
                    // removal and the null assignment that follow run either way, which ends the
                    // attempt.
                    if (callback != null && targetSsid != null) {
                        callback.onConnectResult(targetSsid, ErrorCode.NO_ERROR);
                    }
                    ThreadUtils.removeFromMainThread(timeoutTask);
                    callback = null;
                } else {
                    // The network is up but on a different SSID than the target: the same clean-up
                    // rule applies, and the result is reported as CANCELED_ERROR.
                    if (ErrorCode.CANCELED_ERROR.isError() &&
                            connectMode != ConnectMode.ConnectSavedWifi) {
                        String ssid = targetSsid;
                        if (!TextUtils.isEmpty(ssid)) {
                            List<WifiConfiguration> configurations = WifiConnector.wifiManager().getConfiguredNetworks();
                            if (configurations != null) {
                                for (WifiConfiguration configuration : configurations) {
                                    if (WifiUtil.isSameSsid(ssid, configuration.SSID)) {
                                        WifiConnector.wifiManager().removeNetwork(configuration.networkId);
                                        WifiConnector.wifiManager().saveConfiguration();
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    if (callback != null && targetSsid != null) {
                        callback.onConnectResult(targetSsid, ErrorCode.CANCELED_ERROR);
                    }
                    ThreadUtils.removeFromMainThread(timeoutTask);
                    callback = null;
                }
            } else {
                // No network is available once the delay has passed: the same clean-up rule
                // applies, and the result is reported as TIMEOUT_ERROR.
                if (ErrorCode.TIMEOUT_ERROR.isError() &&
                        connectMode != ConnectMode.ConnectSavedWifi) {
                    String ssid = targetSsid;
                    if (!TextUtils.isEmpty(ssid)) {
                        List<WifiConfiguration> configurations = WifiConnector.wifiManager().getConfiguredNetworks();
                        if (configurations != null) {
                            for (WifiConfiguration configuration : configurations) {
                                if (WifiUtil.isSameSsid(ssid, configuration.SSID)) {
                                    WifiConnector.wifiManager().removeNetwork(configuration.networkId);
                                    WifiConnector.wifiManager().saveConfiguration();
                                    break;
                                }
                            }
                        }
                    }
                }
                if (callback != null && targetSsid != null) {
                    callback.onConnectResult(targetSsid, ErrorCode.TIMEOUT_ERROR);
                }
                ThreadUtils.removeFromMainThread(timeoutTask);
                callback = null;
            }
        }
    };
    /**
     * Receives the Wi-Fi broadcasts registered in the constructor and holds the current scan
     * listener.
     */
    private WifiStateReceiver stateReceiver;

    /**
     * Registers the receiver with the application context, so the first getInstance call needs
     * ApplicationEnvironment to supply a context. The two literal action strings are matched by
     * the same literals in WifiStateReceiver.onReceive.
     */
    private WifiConnector() {
        this.connectMode = ConnectMode.ConnectOnly;
        if (stateReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);

            intentFilter.addAction(WifiManager.NETWORK_IDS_CHANGED_ACTION);
            intentFilter.addAction("android.net.wifi.CONFIGURED_NETWORKS_CHANGE");
            intentFilter.addAction("android.net.wifi.LINK_CONFIGURATION_CHANGED");
            intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);

            stateReceiver = new WifiStateReceiver(WifiConnector.this);
            ApplicationEnvironment.getAppContext().registerReceiver(stateReceiver, intentFilter);
        }
    }

    /**
     * Creates the instance on the first call, which also registers the broadcast receiver; later
     * calls return the same object.
     */
    public static WifiConnector getInstance() {
        if (INSTANCE == null)
            INSTANCE = new WifiConnector();
        return INSTANCE;
    }

    /**
     * Looks the WifiManager up from the application context on every call instead of caching it.
     */
    static WifiManager wifiManager() {
        return (WifiManager) ApplicationEnvironment.getAppContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Stores the listener before starting the scan, so the results broadcast finds it. The
     * listener stays set and also receives later scan-result broadcasts until clearScanListener or
     * another scan replaces it.
     */
    public final void scan(ScanListener scanListener) {
        stateReceiver.setScanCallback(scanListener);
        wifiManager().startScan();
    }

    /**
     * Starts one connect attempt to an open network: the receiver or the timeout reports it to the
     * callback.
     */
    public final void connect(String ssid, ConnectCallback callback) {
        // Cancels a pending timeout from an earlier attempt, so it cannot report against the new
        // target.
        ThreadUtils.removeFromMainThread(timeoutTask);
        this.targetSsid = ssid;
        this.callback = callback;
        this.connectMode = ConnectMode.ConnectOnly;
        WifiConfiguration config = new WifiConfiguration();
        // Strips any quotes, then wraps the name in exactly one pair of double quotes, so Cafe
        // given with or without quotes is stored the same way, in the quoted form
        // WifiConfiguration uses for a plain SSID.
        config.SSID = "\"" + StringUtils.stripQuotes(ssid) + "\"";
        // NONE key management makes this an open network with no password.
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        // addNetwork returns the new network id. Passing true to enableNetwork asks the system to
        // connect to it now, and the outcome then arrives through the receiver or the timeout.
        int networkId = wifiManager().addNetwork(config);
        wifiManager().enableNetwork(networkId, true);
        // The timeout is posted only after the connect request, so the 10-second window covers the
        // system's connection work.
        ThreadUtils.postToMainThreadDelayed(timeoutTask, timeoutMillis);
    }

    public final void clearScanListener() {
        stateReceiver.setScanCallback(null);
    }

    /**
     * Builds one WifiNetwork per system scan entry, in the system's order, with no merging of
     * duplicate SSIDs. A null scan list yields an empty list.
     */
    public static List<WifiNetwork> scanResults() {
        List<WifiNetwork> result = new LinkedList<>();
        List<ScanResult> scanResultList = wifiManager().getScanResults();
        if (scanResultList != null) {
            for (ScanResult scannedNetwork : scanResultList) {
                result.add(new WifiNetwork(scannedNetwork));
            }
        }
        return result;
    }

    /**
     * Returns null when there is no connection info, when DeviceInfo reports no network available,
     * or when the SSID is null. Otherwise it returns the SSID with its quotes stripped, so a
     * quoted Home gives Home.
     */
    public static String currentSsid() {
        String currentSsid = null;
        WifiInfo wifiInfo = wifiManager().getConnectionInfo();
        if (wifiInfo != null) {
            if (!DeviceInfo.isNetworkAvailable()) {
                wifiInfo = null;
            }
        }
        if (wifiInfo != null && wifiInfo.getSSID() != null) {
            currentSsid = StringUtils.stripQuotes(wifiInfo.getSSID());
        }
        return currentSsid;
    }

    /**
     * Unlike currentSsid, returns the system info without checking network availability.
     */
    public static WifiInfo connectionInfo() {
        return wifiManager().getConnectionInfo();
    }

    public static boolean isWifiEnabled2() {
        return wifiManager().isWifiEnabled();
    }

    /**
     * For every network in ssidMap, scans all saved configurations and stores a SavedWifi under
     * the network's getNetworkKey() for each SSID match. When two configurations match the same
     * network, the later one overwrites the earlier. A null configuration list or a null ssidMap
     * gives an empty result, and networks with no saved configuration are left out.
     */
    public static SparseArray<SavedWifi> matchSavedNetworks(SparseArray<WifiNetwork> ssidMap) {
        SparseArray<SavedWifi> result = new SparseArray<>();

        List<WifiConfiguration> configuredNetworks = wifiManager().getConfiguredNetworks();
        if (configuredNetworks != null && ssidMap != null) {
            for (int i = 0; i < ssidMap.size(); i++) {
                WifiNetwork network = ssidMap.valueAt(i);
                for (WifiConfiguration configuredNetwork : configuredNetworks) {
                    if (WifiUtil.isSameSsid(network.ssid, configuredNetwork.SSID)) {
                        result.put(network.getNetworkKey(), new SavedWifi(network, configuredNetwork));
                    }
                }
            }
        }
        return result;
    }
}

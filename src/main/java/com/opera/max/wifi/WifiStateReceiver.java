/*
 * Broadcast receiver that WifiConnector registers for Wi-Fi scan, state, supplicant, RSSI and
 * configuration broadcasts. It keeps a back reference to the connector for CONNECTED network-state
 * broadcasts. On one, it settles the pending connect attempt with the same clean-up, report and
 * timeout-cancel steps as the connector's timeoutTask. Scan-result broadcasts go to the listener
 * set through setScanCallback.
 */
package com.opera.max.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.opera.max.core.util.ThreadUtils;

import java.util.List;

final class WifiStateReceiver extends BroadcastReceiver {
    /**
     * Source of targetSsid, connectMode and callback for the attempt in progress; the receiver
     * writes callback back to null once it reports.
     */
    final WifiConnector connector;

    /**
     * Set by WifiConnector.scan and cleared by clearScanListener; while it is null, scan results
     * are ignored.
     */
    ScanListener scanCallback;

    WifiEventListener rssiListener;

    StateChangeListener stateListener;
    ConfigChangeListener configListener;
    ScreenEvent linkListener;

    WifiStateReceiver(WifiConnector connector) {
        this.connector = connector;
    }

    public final void setScanCallback(ScanListener scanCallback) {
        if (this.scanCallback == scanCallback)
            return;
        this.scanCallback = scanCallback;
    }

    @Override
    @SuppressWarnings({"ConstantConditions", "unused"})
    public final void onReceive(Context context, Intent intent) {
        // Each branch matches one of the action strings the connector registered; any other action
        // falls through with no effect.
        String action = intent.getAction();
        if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
            // Results are read fresh from WifiManager through WifiConnector.scanResults rather
            // than from the intent.
            if (scanCallback != null) {
                List<WifiNetwork> scanResults = WifiConnector.scanResults();
                scanCallback.onScanFinished(scanResults);
            }
        } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
            if (rssiListener != null) {
            }
        } else if (WifiManager.RSSI_CHANGED_ACTION.equals(action)) {
            // The RSSI is read from the current connection info rather than from the intent's
            // extras.
            WifiInfo connectionInfo = WifiConnector.wifiManager().getConnectionInfo();
            int level = connectionInfo.getRssi();
            if (linkListener != null) {
            }
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            // The network info extra is dereferenced directly, so this branch relies on the
            // broadcast carrying it.
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            NetworkInfo.State connectionState = info.getState();
            NetworkInfo.DetailedState detailedState = info.getDetailedState();
            WifiInfo wifiInfo = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
            if (stateListener != null) {
            }
            // Only a CONNECTED state settles an attempt here; connecting or disconnected states
            // leave it to the timeout.
            if (connectionState.equals(NetworkInfo.State.CONNECTED)) {
                // The broadcast's SSID is matched with isSameSsid, ignoring quotes. For target
                // Cafe, a connection to Cafe reports NO_ERROR. A connection to any other network,
                // or a null or empty target, takes the CANCELED_ERROR branch, which with a null
                // target reports nothing.
                if (WifiUtil.isSameSsid(wifiInfo.getSSID(), connector.targetSsid)) {
                    // Same removal rule as the timeout task: when this code's isError() holds and
                    // the mode is not ConnectSavedWifi, the first saved configuration with the
                    // target SSID is removed and the list is saved.
                    if (ErrorCode.NO_ERROR.isError() &&
                            connector.connectMode != ConnectMode.ConnectSavedWifi) {
                        String ssid = connector.targetSsid;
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
                    // Reports only if a callback is still set, so a repeated CONNECTED broadcast
                    // after the first report finds callback null and stays silent.
                    if (connector.callback != null && connector.targetSsid != null) {
                        connector.callback.onConnectResult(connector.targetSsid, ErrorCode.NO_ERROR);
                    }
                    // Cancelling the pending timeout stops timeoutTask from later reporting a
                    // second result for the same attempt.
                    ThreadUtils.removeFromMainThread(connector.timeoutTask);
                    connector.callback = null;
                } else {
                    // Connected to a network other than the target: the attempt is reported as
                    // cancelled.
                    if (ErrorCode.CANCELED_ERROR.isError() &&
                            connector.connectMode != ConnectMode.ConnectSavedWifi) {
                        String ssid = connector.targetSsid;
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
                    if (connector.callback != null && connector.targetSsid != null) {
                        connector.callback.onConnectResult(connector.targetSsid, ErrorCode.CANCELED_ERROR);
                    }
                    // As in the matching branch, the timeout is cancelled and the callback cleared
                    // whether or not a report was made.
                    ThreadUtils.removeFromMainThread(connector.timeoutTask);
                    connector.callback = null;
                }
            }
        } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
            // The supplicant state is mapped to a detailed state and then to a coarse one through
            // WifiUtil.toConnectionState; for example, a detailed AUTHENTICATING becomes
            // CONNECTING.
            SupplicantState supl = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
            NetworkInfo.DetailedState detailedState = WifiInfo.getDetailedStateOf(supl);
            NetworkInfo.State connectionState = WifiUtil.toConnectionState(detailedState);
            if (stateListener != null) {
            }
        } else if ("android.net.wifi.CONFIGURED_NETWORKS_CHANGE".equals(action)) {
            if (configListener != null) {
            }
        } else if ("android.net.wifi.LINK_CONFIGURATION_CHANGED".equals(action)) {
        }
    }

}

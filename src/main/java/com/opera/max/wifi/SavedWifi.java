/*
 * A WifiNetwork paired with the system WifiConfiguration whose SSID matched it, as built by
 * WifiConnector.matchSavedNetworks. Its password state is always PWD_SAVED.
 */
package com.opera.max.wifi;

import android.net.wifi.WifiConfiguration;

public final class SavedWifi extends WifiNetwork {
    public WifiConfiguration config;

    public SavedWifi(WifiNetwork network, WifiConfiguration config) {
        super(network, PasswordState.PWD_SAVED);
        this.config = config;
    }

    @Override
    public final String toString() {
        // Extends the base description with the configuration's SSID and BSSID.
        return super.toString() +
                ",wifiConfig.SSID:" + config.SSID +
                ",wifiConfig.BSSID:" + config.BSSID;
    }
}

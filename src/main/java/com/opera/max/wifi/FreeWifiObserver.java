/*
 * Stores the manager it was created for and declares no callback methods.
 */
package com.opera.max.wifi;

final class FreeWifiObserver implements WifiObserver {
    final FreeWifiManager instance;

    FreeWifiObserver(final FreeWifiManager instance) {
        this.instance = instance;
    }

}

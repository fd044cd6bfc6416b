/*
 * Package-private connect modes; with ConnectSavedWifi, settling an attempt keeps the matching
 * saved configuration.
 */
package com.opera.max.wifi;

enum ConnectMode {
    ConnectSavedWifi,
    ConnectWithSAVE,
    ConnectOnly
}

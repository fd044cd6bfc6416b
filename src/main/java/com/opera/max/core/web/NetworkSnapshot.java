/*
 * Immutable record of the active network's state at the moment snapshot runs, taken from
 * ConnectivityManager's active NetworkInfo. It records whether the network is available, connected
 * and mobile, whether its mobile subtype counts as slow, and a coarse NetworkType. If any
 * Throwable occurs during the query, the result has valid=false and keeps whatever fields were set
 * before the failure.
 */
package com.opera.max.core.web;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkSnapshot {
    public final boolean available;
    public final boolean connected;
    public final boolean slowMobile;
    public final boolean mobile;
    public final NetworkType networkType;
    public final boolean valid;

    private NetworkSnapshot(boolean valid, boolean available, boolean connected, boolean mobile, boolean slowMobile, NetworkType networkType) {
        this.valid = valid;
        this.available = available;
        this.connected = connected;
        this.mobile = mobile;
        this.slowMobile = slowMobile;
        this.networkType = networkType;
    }

    public static NetworkSnapshot snapshot(Context context) {
        boolean valid;
        boolean availableTmp = false;
        boolean connectedTmp = false;
        boolean mobileTmp = false;
        boolean slowMobileTmp = false;
        // These are the values returned when there is no active network: every boolean false, and
        // the type left at NETWORK_3G rather than unknown.
        NetworkType networkTypeTmp = NetworkType.NETWORK_3G;
        try {
            NetworkInfo active = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
            if (active != null) {
                availableTmp = active.isAvailable();
                connectedTmp = active.isConnected();
                // Type 0 is what this code treats as mobile. Type 1 is treated as wifi below.
                if (active.getType() == 0) {
                    mobileTmp = true;
                } else {
                    mobileTmp = false;
                }
                if (mobileTmp) {
                    // Subtypes 1, 2, 4, 7 and 11 count as slow. The same values give NETWORK_2G
                    // below, but only when the network is also connected and available. For
                    // example, subtype 13 gives slowMobile false and NETWORK_4G.
                    switch (active.getSubtype()) {
                        case 1:
                        case 2:
                        case 4:
                        case 7:
                        case 11:
                            slowMobileTmp = true;
                            break;
                        default:
                            slowMobileTmp = false;
                            break;
                    }
                } else {
                    slowMobileTmp = false;
                }
                // A network that is not both connected and available is NETWORK_UNKNOW, even when
                // its type is known.
                if (active == null || !active.isConnected() || !active.isAvailable()) {
                    networkTypeTmp = NetworkType.NETWORK_UNKNOW;
                } else if (active.getType() == 1) {
                    networkTypeTmp = NetworkType.NETWORK_WIFI;
                } else if (active.getType() == 0) {
                    switch (active.getSubtype()) {
                        case 1:
                        case 2:
                        case 4:
                        case 7:
                        case 11:
                            networkTypeTmp = NetworkType.NETWORK_2G;
                            break;
                        case 3:
                        case 5:
                        case 6:
                        case 8:
                        case 9:
                        case 10:
                        case 12:
                        case 14:
                        case 15:
                            networkTypeTmp = NetworkType.NETWORK_3G;
                            break;
                        case 13:
                            networkTypeTmp = NetworkType.NETWORK_4G;
                            break;
                        // Any subtype outside the listed sets, such as 0 or a value above 15, maps
                        // to NETWORK_UNKNOW.
                        default:
                            networkTypeTmp = NetworkType.NETWORK_UNKNOW;
                            break;
                    }
                } else {
                    // A connected network whose type is neither 0 nor 1 is also unknown.
                    networkTypeTmp = NetworkType.NETWORK_UNKNOW;
                }
            } else {
                connectedTmp = false;
                availableTmp = false;
                slowMobileTmp = false;
            }
            valid = true;
        } catch (Throwable th) {
            // Any failure, including a non-exception Throwable, is caught here rather than
            // propagated.
            valid = false;
        }
        return new NetworkSnapshot(valid, availableTmp, connectedTmp, mobileTmp, slowMobileTmp, networkTypeTmp);
    }
}

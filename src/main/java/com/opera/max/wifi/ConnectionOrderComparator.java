/*
 * Raw Comparator over WifiNetwork objects that puts a connected network first, then networks whose
 * isLocked() is true, then the rest. Within the locked group and within the unlocked group it
 * orders by descending level. Elements that are not WifiNetwork make the cast fail.
 */
package com.opera.max.wifi;

import java.util.Comparator;

public final class ConnectionOrderComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        WifiNetwork network0 = (WifiNetwork) o1;
        WifiNetwork network1 = (WifiNetwork) o2;
        if (network0.connected) {
            return -1;
        }
        if (network1.connected) {
            return 1;
        } else if (network0.connected && network1.connected) {
            throw new RuntimeException("two connected wifi found:" + network0.ssid + "," + network1.ssid);
        } else if (network0.isLocked() && network1.isLocked()) {
            // The arguments are swapped to sort stronger first: levels -50 and -70 give
            // Integer.compare(-70, -50) = -1, so the -50 network comes first.
            return Integer.compare(network1.level, network0.level);
        } else if (network0.isLocked()) {
            return -1;
        } else if (network1.isLocked()) {
            return 1;
        } else {
            return Integer.compare(network1.level, network0.level);
        }
    }
}

/*
 * Background task that turns per-UID byte counters into deltas and reports them to WebUsageManager
 * for the network in its SampleRequest. It first computes the device-wide mobile delta since the
 * last sample. It then walks every UID listed under /proc/uid_stat and compares each UID's totals
 * with the values kept in the monitor's uidStats. Positive deltas are reported only when a network
 * is given, and on mobile only when they fit within the mobile delta. The counters advance either
 * way.
 */
package com.opera.max.core.web;

import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.AsyncTask;

import com.opera.max.core.vpn.NetworkStateManager;

import java.io.File;

final class TrafficSampler extends AsyncTask<SampleRequest, Void, Void> {
    final NetworkTrafficMonitor monitor;

    TrafficSampler(NetworkTrafficMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    protected final Void doInBackground(SampleRequest... requests) {
        NetworkInfo networkInfo = requests[0].networkInfo;
        RoamingState roamingState = requests[0].roamingState;
        File uidStats = new File("/proc/uid_stat/");
        // Without the uid_stat directory nothing is sampled and no counters advance.
        if (uidStats.list() == null) {
            return null;
        }
        long totalRxBytes = TrafficStats.getMobileRxBytes();
        long totalTxBytes = TrafficStats.getMobileTxBytes();
        long lastTotalRxBytes = NetworkTrafficMonitor.lastMobileRxBytes;
        long lastTotalTxBytes = NetworkTrafficMonitor.lastMobileTxBytes;
        long trafficRxDelta = totalRxBytes - lastTotalRxBytes;
        long trafficTxDelta = totalTxBytes - lastTotalTxBytes;
        // Example: a stored rx total of 1 000 and a current total of 1 500 give a 500-byte delta,
        // and 1 500 is stored; if neither total grew, the stored totals are left as they were.
        if (trafficRxDelta > 0 || trafficTxDelta > 0) {
            NetworkTrafficMonitor.lastMobileRxBytes = totalRxBytes;
            NetworkTrafficMonitor.lastMobileTxBytes = totalTxBytes;
        }

        String[] stats = uidStats.list();
        for (String uidStr : stats) {
            int uid = Integer.parseInt(uidStr);
            long uidRxBytes = TrafficStats.getUidRxBytes(uid);
            long uidTxBytes = TrafficStats.getUidTxBytes(uid);

            // A new UID starts with zero counters, so its whole cumulative total becomes the first
            // delta; this is why start samples once with a null network.
            UidCounters uidCounters = monitor.uidStats.get(uid);
            if (uidCounters == null) {
                // First counter obtained for the UID.
                uidCounters = new UidCounters();
                monitor.uidStats.put(uid, uidCounters);
            }

            long uidRxDelta = uidRxBytes - uidCounters.rxBytes;
            long uidTxDelta = uidTxBytes - uidCounters.txBytes;

            if (uidRxDelta > 0 || uidTxDelta > 0) {
                // With no network, the deltas are absorbed into the counters without being
                // reported.
                if (networkInfo != null) {
                    boolean dispatch = true;

                    if (NetworkStateManager.isMobileType(networkInfo.getType())) {
                        // Example: a mobile rx delta of 500 and a UID rx delta of 800 exceed the
                        // device total, so that UID is not reported; its counters still advance.
                        if (uidRxDelta > trafficRxDelta || uidTxDelta > trafficTxDelta) {
                            // Skip UIDs whose delta exceeds the total mobile delta.
                            dispatch = false;
                        }
                    }

                    if (dispatch) {
                        WebUsageManager.getInstance(this.monitor.context).addUidTraffic(uid,
                                networkInfo, roamingState, uidRxDelta, uidTxDelta);
                    }
                }

                // If we updated the UID's counters, update its counter record as well.
                // (Record initialised with zeros.)
                uidCounters.rxBytes = uidRxBytes;
                uidCounters.txBytes = uidTxBytes;
            }
        }

        if (networkInfo != null) {
            if (NetworkStateManager.isMobileType(networkInfo.getType())) {
                // Set roaming state to that obtained at the same time as traffic stats.
                WebUsageManager.getDefaultInstance().getSettings().onRoamingChanged(roamingState);
            }
        }
        return null;
    }

}

/*
 * Snapshot passed to TrafficSampler: the network and roaming state to which sampled traffic is
 * attributed, plus the originating monitor.
 */
package com.opera.max.core.web;

import android.net.NetworkInfo;

final class SampleRequest {
    public NetworkInfo networkInfo;
    public RoamingState roamingState;
    final NetworkTrafficMonitor monitor;

    public SampleRequest(NetworkTrafficMonitor monitor, NetworkInfo networkInfo, RoamingState roamingState) {
        this.monitor = monitor;
        this.networkInfo = networkInfo;
        this.roamingState = roamingState;
    }
}

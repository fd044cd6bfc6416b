/*
 * Static front for VPN start and stop that owns a single VpnStatsReporter between them. start
 * starts VpnInterop and then creates a new reporter. stop calls flushAll on the reporter and drops
 * it before stopping VpnInterop. The report methods need start to have run, or they throw
 * NullPointerException.
 */
package com.opera.max.core.vpn;

import android.content.Context;

import com.opera.max.core.interop.vpn.VpnController;
import com.opera.max.core.interop.vpn.VpnInterop;

public class VpnManager {
    private static VpnStatsReporter helper;

    public static void start(Context ctx, VpnController controller) {
        VpnInterop.start(ctx, controller);
        // The assertion expects no earlier reporter; with assertions off, a leftover one gets
        // flushAll before it is replaced.
        assert helper == null;
        if (helper != null) {
            helper.flushAll();
            helper = null;
        }

        helper = new VpnStatsReporter(ctx);
    }

    public static void stop(Context ctx) {
        assert helper != null;
        if (helper != null) {
            helper.flushAll();
            helper = null;
        }

        VpnInterop.stop(ctx);
    }

    public static void setRoutingFlag(boolean value) {
        VpnInterop.setVpnEnabled(value);
    }

    public static void resetBridge() {
        VpnInterop.refreshVpnState();
    }

    public static void reportDataUsage(long[] values) {
        helper.addUsage(values);
    }

    public static void reportBlockedUids(int[] uids) {
        helper.addUids(uids);
    }
}

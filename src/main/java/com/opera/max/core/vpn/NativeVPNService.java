/*
 * VpnService that hosts a VpnController and owns the tunnel descriptor the controller works with.
 * The controller starts in onCreate and stops in onDestroy before the tunnel is closed; refresh
 * closes the tunnel and stops the service. checkRoute builds a tunnel with VpnService.Builder and
 * swaps it into tunFd, whose descriptor getMark reports, or -1 when none is open. isUidAllowed
 * passes its argument to VpnService.protect, which takes a socket descriptor.
 */
package com.opera.max.core.vpn;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.opera.max.core.AppSettings;
import com.opera.max.core.interop.vpn.VpnSettings;
import com.opera.max.core.web.NetworkMonitor;

import java.io.IOException;
import java.util.Locale;

public class NativeVPNService extends VpnService implements VpnHost {
    private VpnController controller = new VpnController(this);
    /**
     * Null until checkRoute succeeds, and null again after closeTunnel.
     */
    private ParcelFileDescriptor tunFd;

    public NativeVPNService() {
    }

    @Override
    public final Context getContext() {
        return this;
    }

    @Override
    public void onCreate() {
        this.controller.start2();
    }

    @Override
    public void onDestroy() {
        this.controller.stop2();
        this.closeTunnel();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return 1;    // START_STICKY
    }

    @Override
    public final void refresh() {
        this.closeTunnel();
        this.stopSelf();
    }

    @Override
    public final boolean isUidAllowed(int uid) {
        return this.protect(uid);
    }

    @Override
    public final boolean checkRoute(String ipv4, String ipv6) {
        ParcelFileDescriptor tun;
        // Under kitKatRestricted an open tunnel is never replaced and the call returns false. On a
        // connected network other than Wi-Fi (type 1), it first asks VpnManager to reset the
        // bridge.
        if (VpnSettings.kitKatRestricted && this.tunFd != null) {
            NetworkInfo info = NetworkMonitor.getActiveNetwork(this);
            if (info.getType() != 1 && info.isConnected()) {
                this.getApplicationContext();
                VpnManager.resetBridge();
                return false;
            } else {
                return false;
            }
        } else {
            tun = this.buildTunnel(ipv4, ipv6);
            if (tun == null) {
                return false;
            } else {
                // The old descriptor is detached, not closed, so its fd stays open but is no
                // longer owned by the old ParcelFileDescriptor.
                if (this.tunFd != null) {
                    this.tunFd.detachFd();
                }

                this.tunFd = tun;
                return true;
            }
        }
    }

    @Override
    public final int getMark() {
        return this.tunFd != null ? this.tunFd.getFd() : -1;
    }

    /**
     * Returns the established tunnel, or null when establish returns null or building throws.
     */
    private ParcelFileDescriptor buildTunnel(String ipv4, String ipv6) {
        ParcelFileDescriptor tun = null;

        try {
            // MTU 4096 and a /32 address; an empty ipv4 falls back to a fixed address. IPv4
            // traffic goes through a fixed list of prefixes.
            Builder builder = (new Builder()).setMtu(4096).addAddress(ipv4.isEmpty()?"198.51.100.111":ipv4, 32).addRoute("64.0.0.0", 2).addRoute("32.0.0.0", 3).addRoute("128.0.0.0", 3).addRoute("240.0.0.0", 4).addRoute("16.0.0.0", 4).addRoute("176.0.0.0", 4).addRoute("208.0.0.0", 4).addRoute("200.0.0.0", 5).addRoute("0.0.0.0", 5).addRoute("160.0.0.0", 5).addRoute("196.0.0.0", 6).addRoute("12.0.0.0", 6).addRoute("168.0.0.0", 6).addRoute("194.0.0.0", 7).addRoute("8.0.0.0", 7).addRoute("174.0.0.0", 7).addRoute("193.0.0.0", 8).addRoute("11.0.0.0", 8).addRoute("173.0.0.0", 8).addRoute("192.0.0.0", 9).addRoute("192.192.0.0", 10).addRoute("192.128.0.0", 11).addRoute("192.176.0.0", 12).addRoute("192.160.0.0", 13).addRoute("192.172.0.0", 14).addRoute("192.170.0.0", 15).addRoute("192.169.0.0", 16).addRoute("172.128.0.0", 9).addRoute("172.64.0.0", 10).addRoute("172.32.0.0", 11).addRoute("172.0.0.0", 12);
            // When an IPv6 address is given, it gets a /128 address and the whole ::/0 range.
            if (!ipv6.isEmpty()) {
                builder.addAddress(ipv6, 128);
                builder.addRoute("::", 0);
            }

            tun = builder.establish();
            // On Lollipop or later, a null from establish sets the routing flag to true.
            if (tun == null && AppSettings.LOLLIPOP_OR_LATER) {
                this.getApplicationContext();
                VpnManager.setRoutingFlag(true);
            }
        } catch (Exception e) {
            boolean fwmarkError = false;
            // After an exception the routing flag is set to true only for an IllegalStateException
            // whose message contains "interface fwmark"; any other exception sets it to false.
            if (e instanceof IllegalStateException && !TextUtils.isEmpty(e.getMessage())) {
                // Locale.US keeps lower-casing independent of the device locale, so the match
                // still works under rules such as Turkish.
                String message = e.getMessage().toLowerCase(Locale.US);
                fwmarkError = message.contains("interface fwmark");
            }

            this.getApplicationContext();
            VpnManager.setRoutingFlag(fwmarkError);
        }

        return tun;
    }

    /**
     * A failed close is printed and the field is still cleared, so a second call does nothing.
     */
    private void closeTunnel() {
        if (this.tunFd != null) {
            try {
                this.tunFd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            this.tunFd = null;
        }
    }
}

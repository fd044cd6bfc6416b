/*
 * Decides whether an IPv6 feature is active and runs changeNotifier's tasks whenever that answer
 * flips. The answer combines a persisted mute preference, the running state that a
 * DelayedStartStop reports through onStarted and onStopped, and ipv6Available, which starts as
 * whether the active network is a mobile type. setEnabled only drives the DelayedStartStop, and
 * the active flag changes when it calls back.
 */
package com.opera.max.core.web;

import android.content.Context;
import android.net.NetworkInfo;

import com.opera.max.core.util.DelayedStartStop;
import com.opera.max.core.util.StartStopListener;
import com.opera.max.core.vpn.NetworkStateManager;

public final class Ipv6Manager implements StartStopListener {
    public static Ipv6Manager instance;
    private boolean active;
    boolean ipv6Available;
    private final DelayedStartStop monitor = new DelayedStartStop();
    public final WebTaskGroup changeNotifier = new WebTaskGroup(this, (byte) 0);
    public final Context context;
    public boolean muted;

    private Ipv6Manager(Context context) {
        this.context = context.getApplicationContext();
        this.monitor.setListener(this);
        // Read once at construction; because muted is a public field, assigning it directly runs
        // no notification.
        this.muted = this.context.getSharedPreferences("com.opera.max.ipv6.manager", Context.MODE_PRIVATE).getBoolean("mute", false);
        this.ipv6Available = isSupportedNetwork(NetworkMonitor.getInstance().getActiveNetworkInfo());
    }

    public static Ipv6Manager getInstance(Context context) {
        if (instance == null) {
            instance = new Ipv6Manager(context);
        }
        return instance;
    }

    public final void setEnabled(boolean enable) {
        if (enable) {
            this.monitor.start();
        } else {
            this.monitor.stop();
        }
    }

    @Override
    public final void onStarted() {
        // Compares the combined isActive, not the raw flag: with muted true, active going from
        // false to true leaves isActive false, so nothing runs.
        boolean oldState = isActive();
        this.active = true;
        if (isActive() != oldState) {
            this.changeNotifier.runAll();
        }
    }

    @Override
    public final void onStopped() {
        boolean oldState = isActive();
        this.active = false;
        if (isActive() != oldState) {
            this.changeNotifier.runAll();
        }
    }

    public final boolean isActive() {
        return !this.muted && this.active && this.ipv6Available;
    }

    /**
     * A null network info counts as unsupported.
     */
    static boolean isSupportedNetwork(NetworkInfo networkInfo) {
        return networkInfo != null && NetworkStateManager.isMobileType(networkInfo.getType());
    }
}

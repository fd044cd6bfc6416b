package com.opera.max.core.vpn;

import android.content.Context;
import android.content.Intent;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.UserSettings;
import com.opera.max.core.VpnMode;
import com.opera.max.core.util.EventBus;

/**
 * Runs the native loop without a VPN tunnel (NativeVPNRunnerService) for the TUNMAN mode and
 * keeps whether that connection is up.
 */
public final class TunmanManager {
    private static TunmanManager instance;

    private volatile boolean active;

    public static synchronized TunmanManager getInstance() {
        if (instance == null) {
            instance = new TunmanManager();
        }
        return instance;
    }

    public final boolean isActive() {
        return active;
    }

    public static boolean isTunmanRunning() {
        return getInstance().isActive();
    }

    /**
     * True unless the user chose the TUNMAN mode and it is not running yet.
     */
    public static boolean isTunmanRunningUnforced() {
        return UserSettings.getInstance().getUserTunMode() != VpnMode.TUNMAN || isTunmanRunning();
    }

    /**
     * Starts the runner service and posts whether it could be started.
     */
    public final void startMonitor() {
        Context context = ApplicationEnvironment.getAppContext();
        active = context.startService(new Intent(context, NativeVPNRunnerService.class)) != null;
        EventBus.post(new TunmanStateEvent(active));
    }

    /**
     * The native side reports the tunman connection closed; enabled asks to start it again.
     */
    public static void restart(boolean enabled) {
        TunmanManager manager = getInstance();
        manager.active = false;
        EventBus.post(new TunmanRestartEvent());
        if (enabled) {
            manager.startMonitor();
        }
    }
}

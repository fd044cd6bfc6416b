package com.opera.max.core.web;

import android.content.Context;
import android.content.Intent;
import android.net.VpnService;

import com.opera.max.core.util.EventBus;

/**
 * The app's saving façade: "enabled" is the user's persisted saving setting in VpnStateManager,
 * "prepared" is the system's VPN consent for this app.
 */
public final class Ipv6Checks {
    /** The consent state last seen by refresh. */
    private static boolean prepared;

    private Ipv6Checks() {
    }

    public static boolean isEnabled(Context context) {
        return VpnStateManager.getInstance().vpnState.isEnabled();
    }

    /**
     * Turns saving on or off. Starting asks for consent first when it is not held.
     */
    public static void setEnabled(Context context, boolean enabled) {
        if (enabled) {
            VpnStateManager.getInstance().start();
        } else {
            VpnStateManager.getInstance().stop();
        }
    }

    public static boolean isPrepared(Context context) {
        try {
            return prepareIntent(context) == null;
        } catch (VpnPermissionException e) {
            return false;
        }
    }

    /**
     * The system consent dialog, or null when consent is already held.
     */
    public static Intent prepareIntent(Context context) throws VpnPermissionException {
        try {
            return VpnService.prepare(context);
        } catch (RuntimeException e) {
            throw new VpnPermissionException();
        }
    }

    /**
     * Re-reads the consent state and posts VpnPreparedEvent when it has changed.
     */
    public static void refresh(Context context) {
        boolean value = isPrepared(context);
        if (value != prepared) {
            prepared = value;
            EventBus.post(new VpnPreparedEvent());
        }
    }
}

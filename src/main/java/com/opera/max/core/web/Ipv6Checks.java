package com.opera.max.core.web;

import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Build;

import com.opera.max.core.util.EventBus;

import java.util.concurrent.Callable;

/**
 * The app's saving façade: "enabled" is the user's persisted saving setting in VpnStateManager,
 * "prepared" is the system's VPN consent for this app.
 */
public final class Ipv6Checks {
    /** The consent state last seen by refresh. */
    private static boolean prepared;
    /** Asks for the consent again (AppEventController hands in the approval screen). */
    private static Callable<?> consentPrompt;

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

    /**
     * The saving setting is on and, when asked for, the consent is held.
     */
    public static boolean checkEnabled(Context context, boolean requirePrepared) {
        return isEnabled(context) && (!requirePrepared || isPrepared(context));
    }

    /** Saving may be brought back when the user has it on. */
    public static boolean canStart(Context context) {
        return isEnabled(context);
    }

    /** Saving is off, so leaving the app has nothing to stop and needs no exit prompt. */
    public static boolean isFinishOnExit() {
        return !VpnStateManager.getInstance().vpnState.isEnabled();
    }

    /** Starts the VPN service, or starts it again when it runs. */
    public static void startVpnService(Context context) {
        VpnStateManager.getInstance().restartVpn();
    }

    /** From Lollipop on the tunnel and tethering work side by side. */
    public static boolean isSupportedPlatform() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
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
     * Hands over the prompt that refresh runs when it finds the consent lost while saving is on.
     */
    public static void submit(Callable<?> prompt) {
        consentPrompt = prompt;
    }

    /**
     * Re-reads the consent state and posts VpnPreparedEvent when it has changed.
     */
    public static void refresh(Context context) {
        boolean value = isPrepared(context);
        if (value != prepared) {
            prepared = value;
            EventBus.post(new VpnPreparedEvent());
            if (!value && consentPrompt != null && isEnabled(context)) {
                try {
                    consentPrompt.call();
                } catch (Exception ignored) {
                }
            }
        }
    }
}

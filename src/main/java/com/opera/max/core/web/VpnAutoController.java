/*
 * Singleton that keeps one active flag derived from the tethering state and reacts when it flips.
 * init must run first: it stores the app context, computes the initial flag, and subscribes to
 * VpnStateManager triggers and EventBus events. Each StatusWrapper or StateEvent recomputes the
 * flag. A change posts EnabledChangedEvent and runs applyState. When active, applyState may start
 * the VPN service; when inactive, it restarts a running service and posts VpnRestartEvent.
 * Triggers rerun applyState without touching the flag.
 */
package com.opera.max.core.web;

import android.content.Context;

import com.opera.max.core.util.EnabledState;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.StatusWrapper;
import com.opera.max.core.util.TetherAdapter;

public final class VpnAutoController implements TriggerCallback {
    private static VpnAutoController instance = null;
    private boolean active;
    private Context appContext;
    private VpnStateManager vpnStateManager;

    private VpnAutoController() {
    }

    public static VpnAutoController getInstance() {
        if (instance == null) {
            instance = new VpnAutoController();
        }
        return instance;
    }

    public final void init(Context context) {
        this.appContext = context.getApplicationContext();
        this.active = isDisabledState(TetherAdapter.getTetheredInterfaces(this.appContext));
        this.vpnStateManager = VpnStateManager.getInstance();
        this.vpnStateManager.addListener(this);
        EventBus.register(this);
    }

    public final boolean isActive() {
        return this.active;
    }

    public final boolean shouldAutoStart() {
        // Auto-start is allowed only while the flag is false and Ipv6Checks.checkEnabled with
        // false passes.
        return !this.active && Ipv6Checks.checkEnabled(this.appContext, false);
    }

    public final void onEventMainThread(StatusWrapper status) {
        onStateChanged(status.state);
    }

    public final void onEventMainThread(StateEvent event) {
        // The event's contents are ignored. The state is re-read from TetherAdapter.
        onStateChanged(TetherAdapter.getTetheredInterfaces(this.appContext));
    }

    private void onStateChanged(EnabledState state) {
        boolean active = isDisabledState(state);
        if (this.active != active) {
            this.active = active;
            EventBus.post(new EnabledChangedEvent(this.active));
            applyState();
        }
    }

    private void applyState() {
        if (this.active) {
            // Starts the service only when the status notifier reports true, Ipv6Checks does not
            // report it as prepared, and canStart allows it.
            if (this.vpnStateManager.getStatusNotifier() && !Ipv6Checks.isPrepared(this.appContext) && Ipv6Checks.canStart(this.appContext)) {
                Ipv6Checks.startVpnService(this.appContext);
            }
        } else if (this.vpnStateManager.isRunning()) {
            // When inactive, a running service is started again and VpnRestartEvent tells
            // listeners about the restart.
            Ipv6Checks.startVpnService(this.appContext);
            EventBus.post(new VpnRestartEvent());
        }
    }

    private static boolean isDisabledState(EnabledState state) {
        // When isSupportedPlatform reports true, the state is ignored and the result is true, so
        // active stays true from init onward.
        if (Ipv6Checks.isSupportedPlatform()) {
            return true;
        }
        // Disabled and Unknown give true. Any other state gives false and makes active false.
        switch (state) {
            case Disabled:
            case Unknown:
                return true;
            default:
                return false;
        }
    }

    @Override
    public final void onTrigger() {
        applyState();
    }
}

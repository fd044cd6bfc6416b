/*
 * One-shot permission flow guarded by a started flag. start sets the flag, then either launches
 * the prepare intent through the host or, when no intent is returned, succeeds at once. Each path
 * ends in finish, which clears the flag so any later finish does nothing. Success posts
 * VpnPermissionGrantedEvent and starts the service. Failure posts SavingResetEvent, resets the
 * state and sets VPN_DIRECT_MODE to true.
 */
package com.opera.max.core.web;

import android.content.Intent;

import com.opera.max.core.AppSettings;
import com.opera.max.core.SettingKey;
import com.opera.max.core.util.EventBus;

final class VpnPermissionRequest {
    private boolean started;
    private final VpnPermissionHost host;

    public VpnPermissionRequest(VpnPermissionHost host) {
        this.host = host;
    }

    public final void start() throws VpnPermissionException {
        this.started = true;
        try {
            Intent intent = Ipv6Checks.prepareIntent(this.host.getContext());
            // A null intent counts as immediate success with no UI.
            if (intent != null) {
                if (!this.host.launchIntent(intent)) {
                    finish(false, true);
                    return;
                }
                // After a successful launch, started stays set until onResult, cancelIfStarted or
                // release arrives.
                return;
            }
            finish(true, true);
        } catch (VpnPermissionException e) {
            finish(false, true);
            throw e;
        }
    }

    public final void onResult(int resultCode) {
        // Only -1, Activity.RESULT_OK, counts as success. Any other code is a failure.
        assert resultCode == -1 || resultCode == 0;
        finish(resultCode == -1, true);
    }

    public final boolean cancelIfStarted() {
        if (this.started) {
            finish(false, true);
            return true;
        }
        return false;
    }

    public final void release() {
        if (this.started) {
            // Called from the host's onDestroy, so it records failure without asking the host to
            // finish.
            finish(false, false);
        }
    }

    private void finish(boolean success, boolean finishHost) {
        assert this.started;
        if (this.started) {
            this.started = false;
            VpnPermissionHost host = this.host;
            VpnStateNotifier notifier = VpnStateManager.getInstance().getEventBus();
            if (success) {
                EventBus.post(new VpnPermissionGrantedEvent());
                notifier.manager.startService();
            } else {
                EventBus.post(new SavingResetEvent());
                notifier.manager.resetState();
                AppSettings.getInstance(this.host.getContext()).setSetting(SettingKey.VPN_DIRECT_MODE, true);
            }
            if (finishHost) {
                this.host.finishIfOwned();
            }
        }
    }
}

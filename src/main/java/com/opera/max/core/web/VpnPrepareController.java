/*
 * Drives the platform VPN permission request and reports its outcome through PrepareCallback.
 * prepare obtains the consent intent. If there is one, it is handed to the callback and the answer
 * later comes back through onActivityResult; otherwise the result is ACCEPT at once. The preparing
 * flag makes finishPrepare act once per prepare.
 */
package com.opera.max.core.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.network.StatsCollector;

public class VpnPrepareController {
    private boolean preparing;
    private long startTime;
    private final PrepareCallback callback;

    public VpnPrepareController(PrepareCallback callback) {
        this.callback = callback;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 14568 is handled, and only for RESULT_OK and RESULT_CANCELED; any
        // other result code leaves preparation pending.
        if (requestCode == 14568) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    finishPrepare(PrepareResult.ACCEPT);
                    break;
                case Activity.RESULT_CANCELED:
                    // A cancel within 200 ms of handing out the intent counts as ERROR rather than
                    // a refusal; for example, 150 ms gives ERROR and 2 000 ms gives REFUSE.
                    if (SystemClock.uptimeMillis() - startTime < 200) {
                        finishPrepare(PrepareResult.ERROR);
                    } else {
                        finishPrepare(PrepareResult.REFUSE);
                    }
                    break;
            }
        }
    }

    public void onPrepareStarted() {
    }

    public final void prepare() {
        // A second prepare while one is pending is ignored.
        if (preparing) {
            assert false;
            return;
        }
        preparing = true;
        Intent intent;
        try {
            intent = Ipv6Checks.prepareIntent(ApplicationEnvironment.getAppContext());
        } catch (VpnPermissionException e) {
            finishPrepare(PrepareResult.ERROR);
            return;
        }
        if (intent != null) {
            try {
                callback.onIntentReady(intent);
                startTime = SystemClock.uptimeMillis();
                StatsCollector.getInstance().reportVpnRequest();
                onPrepareStarted();
            } catch (Exception e) {
                assert false;
                finishPrepare(PrepareResult.ERROR);
            }
        } else {
            // With no intent to show, preparation is accepted immediately.
            finishPrepare(PrepareResult.ACCEPT);
        }
    }

    public void finishPrepare(PrepareResult result) {
        assert preparing;
        if (!preparing)
            return;
        preparing = false;
        callback.onPrepareResult(result);
        Ipv6Checks.refresh(ApplicationEnvironment.getAppContext());
        // ERROR posts a state change with enabled set to true on the VPN state event bus, and
        // ACCEPT is reported to StatsCollector; REFUSE does neither.
        if (result == PrepareResult.ERROR) {
            VpnStateManager.getInstance().getEventBus().postStateChange(true);
        } else if (result == PrepareResult.ACCEPT) {
            StatsCollector.getInstance().reportVpnApproved();
        }
        callback.onPrepareFinished(result);
    }

    /**
     * Persisting the flag lets a recreated activity still accept the pending onActivityResult.
     */
    public final void saveState(Bundle outState) {
        outState.putBoolean("preparing", preparing);
    }

    public final void restoreState(Bundle savedInstanceState) {
        preparing = savedInstanceState.getBoolean("preparing");
    }
}

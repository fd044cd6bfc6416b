/*
 * Drives verification polling. For 90 seconds it ticks every 5 seconds, and on each tick sends a
 * fresh province-by-mobile request unless the owner has already finished. Each new request first
 * cancels any that is still pending, so at most one is in flight. When time runs out, onFinish
 * stores the verified flag if it is set, cancels the last request, posts a VerifyTask with the
 * outcome if none was posted yet, and quits the owner thread.
 */
package com.opera.max.core.traffic_package.china_telecom;

import android.os.CountDownTimer;

import com.opera.max.core.util.HttpClientFactory;
import com.opera.max.core.util.ThreadUtils;

final class PollingTimer extends CountDownTimer {
    private static final boolean $assertionsOff = !CTPackageQuery.class.desiredAssertionStatus();
    final PollingThread owner;

    public PollingTimer(PollingThread pollingThread) {
        // 90,000 ms in total, with a tick every 5,000 ms: roughly 18 ticks.
        super(1000L * 90L, 5000L);
        owner = pollingThread;
    }

    @Override
    public final void onFinish() {
        CTPackageQuery.logPollingEvent();
        if (!$assertionsOff && owner.finished) {
            throw new AssertionError();
        }
        if (owner.finished) {
            CTPackageQuery.stateStore.setVerified(owner.query.queryId, owner.finished);
        }
        if (owner.request != null) {
            owner.request.cancel(true);
            owner.request = null;
        }
        // Skipped when PollingCallback has already posted the task; otherwise the task carries
        // owner.finished.
        if (!owner.taskSubmitted) {
            ThreadUtils.postToMainThread(new VerifyTask(owner.query, owner.finished, (byte) 0));
            owner.taskSubmitted = true;
        }

        if (owner.timer != null) {
            owner.timer.cancel();
            owner.timer = null;
        }

        // The listeners stay: the posted VerifyTask hands the outcome to them.
        owner.quit();
    }

    @Override
    public final void onTick(long l) {
        CTPackageQuery.logPollingEvent();
        if (!owner.finished) {
            if (owner.request != null) {
                owner.request.cancel(true);
                owner.request = null;
            }
            // Replies go to the owner's shared PollingCallback, which clears request again.
            owner.request = HttpClientFactory.getSyncClient().get(
                    CTPackageRequests.queryProvinceByMobile(owner.query.queryId, ""),
                    owner.callback);
        }
    }
}

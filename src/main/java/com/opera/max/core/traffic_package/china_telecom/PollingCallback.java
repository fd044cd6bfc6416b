/*
 * Handles each reply in the verification polling run by PollingThread. Every reply clears the
 * owner's pending request, so the next timer tick can send a fresh one, and logs a polling event.
 * A successful reply that reports the number as verified stores the verify info, posts a single
 * VerifyTask to the main thread, stops the timer and quits the thread. Any other reply leaves
 * polling running.
 */
package com.opera.max.core.traffic_package.china_telecom;

import com.opera.max.core.traffic_package.china_telecom.CTPackageQuery.CTReportState;
import com.opera.max.core.util.ThreadUtils;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

final class PollingCallback extends TextHttpResponseHandler {
    final PollingThread owner;

    private PollingCallback(PollingThread pollingThread) {
        owner = pollingThread;
    }

    /**
     * The byte argument is ignored; this constructor only forwards to the private one.
     */
    PollingCallback(PollingThread pollingThread, byte unused) {
        this(pollingThread);
    }

    @Override
    public final void onSuccess(int status, Header[] headers, String response) {
        owner.request = null;
        CTVerifyResult verifyResult = CTPackageRequests.parseVerifyResponse(response);

        CTPackageRequests.reportError(owner.query.errorReporter, verifyResult.result.errorCode, CTReportState.POLLING_CHCEK, response);

        CTPackageQuery.logPollingEvent();

        if (verifyResult.isSuccess()) {
            // finished now follows the server's verified flag, so an unverified reply keeps the
            // timer polling.
            owner.finished = verifyResult.info.verified;
            if (owner.finished) {
                CTPackageQuery.stateStore.setVerifyInfo(owner.query.queryId, verifyResult.info);
                // taskSubmitted guards against a second VerifyTask, since the timer's onFinish
                // posts one too when no task has been posted yet.
                if (!owner.taskSubmitted) {
                    ThreadUtils.postToMainThread(new VerifyTask(owner.query, owner.finished, (byte) 0));
                    owner.taskSubmitted = true;
                }
                if (owner.timer != null) {
                    // Cancelling stops further ticks before the looper quits.
                    owner.timer.cancel();
                    owner.timer = null;
                }

                // The listeners stay: the posted VerifyTask hands the outcome to them.
                owner.quit();
                return;
            }
        }
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
        owner.request = null;
        CTPackageQuery.logPollingEvent();
    }
}

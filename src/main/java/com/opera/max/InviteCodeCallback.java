/*
 * Turns one invite-code request into a single listener call on the main thread. A non-OK status or
 * a failure delivers null, and parsed data delivers a result.
 */
package com.opera.max;

import com.opera.max.core.util.ApiCallback;

import java.net.HttpURLConnection;

final class InviteCodeCallback implements ApiCallback {
    InviteCodeCallback(InviteCodeChecker checker) {
        this.checker = checker;
        finished = false;
    }

    @Override
    public final void onStatus(int status_code) {
        if (status_code != HttpURLConnection.HTTP_OK) deliver(null);
    }

    @Override
    public final void onData(byte[] data, int dataOffset, int dataLen) {
        // Each data chunk is parsed alone, but only the first delivery counts.
        if (!finished) this.deliver(CheckResult.parse(new String(data, dataOffset, dataLen)));
    }

    @Override
    public final void onFailure() {
        deliver(null);
    }

    private void deliver(final CheckResult result) {
        // The flag is set before posting, so at most one result reaches the listener even if
        // status, data and failure all arrive.
        if (!finished) {
            finished = true;
            checker.mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    if (checker.listener != null) checker.listener.onResult(result);
                }
            });
        }
    }
    
    private boolean finished;
    final InviteCodeChecker checker;
}

package com.opera.max.core.config;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Checks the turbo service state once, after a delay, on the given looper, and lets the reporter
 * report it if it is still unavailable.
 */
public final class ServiceStateHandler extends Handler {
    private final CarrierReporter reporter;

    public ServiceStateHandler(CarrierReporter reporter, Looper looper) {
        super(looper);
        this.reporter = reporter;
    }

    public final void scheduleCheck(long delayMillis) {
        sendEmptyMessageDelayed(0, delayMillis);
    }

    @Override
    public final void handleMessage(Message msg) {
        reporter.reportIfUnavailable();
    }
}

package com.opera.max.core.util;

import com.opera.max.core.web.NetworkMonitor;

final class LogUploader$4 implements Runnable {
    final com.loopj.android.http.RequestHandle request;
    final LogUploader uploader;

    LogUploader$4(final LogUploader uploader, final com.loopj.android.http.RequestHandle request) {
        this.uploader = uploader;
        this.request = request;
    }

    @Override
    public final void run() {
        // Acts only if no completion has cleared inFlight first, then retries after an hour when
        // connected.
        if (this.uploader.inFlight) {
            this.request.cancel(true);
            this.uploader.inFlight = false;
            if (NetworkMonitor.getInstance().isConnected()) {
                this.uploader.scheduleUpload(3600000L);
            }
        }
    }
}

package com.opera.max.core.util;

import org.apache.http.Header;

import com.opera.max.core.web.NetworkMonitor;

import java.io.File;

final class LogUploader$3 extends com.loopj.android.http.AsyncHttpResponseHandler {
    final LogUploader uploader;

    LogUploader$3(final LogUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public final void onSuccess(final int n, final Header[] headers, final byte[] array) {
        // The send file is removed only on a confirmed response, so a failed batch is sent again
        // next time.
        if (LogUploader.isSucceeded(array)) {
            new File(this.uploader.sendFilePath).delete();
            if (this.uploader.resendPending) {
                this.uploader.scheduleUpload(0);
            }
            return;
        }
        // Retry after an hour only while connected; otherwise a reconnect triggers the next run.
        if (NetworkMonitor.getInstance().isConnected()) {
            this.uploader.scheduleUpload(3600000L);
        }
    }

    @Override
    public final void onFailure(final int n, final Header[] array, final byte[] array2, final Throwable t) {
        new StringBuilder("uploadIfNeeded.onFailure, statusCode = ").append(n).append(" headers = ").append(array).append(" error = ").append(t);
        if (NetworkMonitor.getInstance().isConnected()) {
            this.uploader.scheduleUpload(3600000L);
        }
    }

    @Override
    public final void onFinish() {
        // Clears the pending timeout and allows the next upload to start.
        this.uploader.handler.removeMessages(1);
        this.uploader.inFlight = false;
    }
}

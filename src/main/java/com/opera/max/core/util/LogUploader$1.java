package com.opera.max.core.util;

import android.os.Message;

import com.opera.max.core.order.TrafficGuard;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;

/**
 * Upload step. While uploads are disabled it returns at once and leaves records on disk.
 */
final class LogUploader$1 implements Runnable {
    final LogUploader uploader;

    LogUploader$1(final LogUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public final void run() {
        // Drops other queued runs so a burst of schedules yields one upload.
        this.uploader.handler.removeCallbacks(this.uploader.uploadTask);
        if (!TrafficGuard.isPremium()) {
            return;
        }
        if (this.uploader.inFlight) {
            // Remembered so that a confirmed upload schedules another run immediately.
            this.uploader.resendPending = true;
            return;
        }
        this.uploader.resendPending = false;
        final JSONArray collectLogsToSend = this.uploader.collectLogsToSend();
        if (collectLogsToSend.length() == 0) {
            return;
        }
        final StringEntity stringEntity;
        try {
            stringEntity = new StringEntity(collectLogsToSend.toString(), "UTF-8");
        }
        catch (Exception ex) {
            new StringBuilder("fail to create entity, err=").append(ex.toString());
            return;
        }
        if (this.uploader.gate.allow("LogUploader.uploadLog", 5)) {
            this.uploader.inFlight = true;
            final com.loopj.android.http.RequestHandle request = HttpClientFactory.getSyncClient().post(this.uploader.context, "https://collector.example/traffic/collect", stringEntity, "application/json", new LogUploader$3(this.uploader));
            // cancels the request if it is still running after five minutes
            final Message obtain = Message.obtain(this.uploader.handler, new LogUploader$4(this.uploader, request));
            // The completion callback clears this timeout with removeMessages(1), so the two
            // values must match.
            obtain.what = 1;
            this.uploader.handler.sendMessageDelayed(obtain, 300000L);
        }
    }
}

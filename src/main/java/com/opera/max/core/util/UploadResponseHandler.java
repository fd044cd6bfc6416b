/*
 * Handles one log upload's outcome: a confirmed success deletes the sent file and runs any
 * deferred upload; otherwise a retry is scheduled while connected.
 */
package com.opera.max.core.util;

import org.apache.http.Header;

import com.opera.max.core.web.NetworkMonitor;

import java.io.File;

final class UploadResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
    final LogUploader owner;
    UploadResponseHandler(LogUploader p1) {
        super();
        this.owner = p1;
    }
    
    @Override
    public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // A 2xx reply still counts as a failure unless the body passes isSucceeded.
        if(!LogUploader.isSucceeded(responseBody)) {
            if(NetworkMonitor.getInstance().isConnected()) {
                this.owner.scheduleUpload(3600000);
            }
        }
        else {
            new File(this.owner.sendFilePath).delete();
            // Set when a run arrived during this upload, so its logs are sent now.
            if(this.owner.uploadDeferred) {
                this.owner.scheduleUpload(0);
            }
        }
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        new StringBuilder("uploadIfNeeded.onFailure, statusCode = ").append(statusCode).append(" headers = ").append(headers).append(" error = ").append(error);
        if(NetworkMonitor.getInstance().isConnected()) {
            this.owner.scheduleUpload(3600000);
        }
    }

    @Override
    public final void onFinish() {
        // Drops the pending cancel timeout (what 1) and clears the busy flag, so later runs can
        // start.
        this.owner.handler.removeMessages(1);
        this.owner.uploading = false;
    }
}

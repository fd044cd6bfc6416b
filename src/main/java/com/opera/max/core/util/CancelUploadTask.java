package com.opera.max.core.util;

import com.opera.max.core.web.NetworkMonitor;

final class CancelUploadTask implements Runnable {
    final com.loopj.android.http.RequestHandle request;
    final LogUploader owner;
    CancelUploadTask(LogUploader p1, com.loopj.android.http.RequestHandle p2) {
        this.owner = p1;
        this.request = p2;
    }
    
    @Override
    public final void run() {
        // Does nothing if the upload already finished; otherwise cancels the request, clears
        // the flag and retries in an hour while connected.
        if(this.owner.uploading) {
            this.request.cancel(true);
            this.owner.uploading = false;
            if(NetworkMonitor.getInstance().isConnected()) {
                this.owner.scheduleUpload(3600000);
            }
        }
    }
}

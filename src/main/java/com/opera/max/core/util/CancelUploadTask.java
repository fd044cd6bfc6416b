package com.opera.max.core.util;

import com.opera.max.core.web.NetworkMonitor;

final class CancelUploadTask implements Runnable {
    final com.u3b2.u3b1.u3b1.u3bf request;
    final LogUploader owner;
    CancelUploadTask(LogUploader p1, com.u3b2.u3b1.u3b1.u3bf p2) {
        this.owner = p1;
        this.request = p2;
    }
    
    @Override
    public final void run() {
        // Does nothing if the upload already finished; otherwise calls α on the request, clears
        // the flag and retries in an hour while connected.
        if(this.owner.uploading) {
            this.request.α();
            this.owner.uploading = false;
            if(NetworkMonitor.getInstance().isConnected()) {
                this.owner.scheduleUpload(3600000);
            }
        }
    }
}

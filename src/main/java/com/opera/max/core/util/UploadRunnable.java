/*
 * Starts one log upload for premium users: pending logs are posted as JSON with a five-minute
 * cancel timer; runs during an upload only mark it deferred.
 */
package com.opera.max.core.util;

import android.os.Message;

import com.opera.max.core.order.TrafficGuard;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;

final class UploadRunnable implements Runnable {

    final LogUploader owner;

    UploadRunnable(LogUploader owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Drops queued posts of the owner's upload task, so this run replaces any scheduled one.
        this.owner.handler.removeCallbacks(this.owner.uploadTask);
        if(!TrafficGuard.isPremium()) {
            return;
        }

        if(this.owner.uploading) {
            // The response handler picks this flag up after the current upload succeeds.
            this.owner.uploadDeferred = true;
        }
        else {
            this.owner.uploadDeferred = false;
            JSONArray logs = this.owner.collectLogsToSend();
            if(logs.length() == 0) {
                return;
            }

            StringEntity entity;
            try {
                entity = new StringEntity(logs.toString(), "UTF-8");
            }
            catch(Exception e) {
                new StringBuilder("fail to create entity, err=").append(e.toString());
                return;
            }

            if(!this.owner.switches.isSwitchOn("LogUploader.uploadLog", 5)) {
                return;
            }

            // Set before posting; onFinish or the cancel task clears it.
            this.owner.uploading = true;
            com.loopj.android.http.RequestHandle request = HttpClientFactory.getAsyncClient().post(this.owner.context, "http://logs.example/traffic/collect", entity, "application/json", new UploadResponseHandler(this.owner));
            Message message = Message.obtain(this.owner.handler, new CancelUploadTask(this.owner, request));
            message.what = 1;
            // CancelUploadTask aborts the request if it is still running after 300000 ms; onFinish
            // removes this message by what 1.
            this.owner.handler.sendMessageDelayed(message, 300000);
        }
    }
}

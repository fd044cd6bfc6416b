/*
 * Receives upload results for DebugActivity. It calls access$700 first whatever the outcome,
 * records the last upload time only on success, and then hands the success flag, packet and error
 * to access$800.
 */
package com.opera.max.ui.v2;

import com.opera.max.core.config.UploadListener;
import com.opera.max.core.config.UploadPacket;

final class LoadListener implements UploadListener {

    private LoadListener(DebugActivity debugActivity) {
        owner = debugActivity;
    }

    // Package-visible entry point for the owning activity.
    LoadListener(DebugActivity debugActivity, byte unused) {
        this(debugActivity);
    }

    @Override
    public final void onUploadResult(boolean success, UploadPacket uploadpacket, Throwable throwable) {
        DebugActivity.access$700(owner);
        if (success) {
            owner.updateDmLastUploadTime();
        }
        DebugActivity.access$800(owner, success, uploadpacket, throwable);
    }

    final DebugActivity owner;

}

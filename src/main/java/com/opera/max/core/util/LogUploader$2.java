package com.opera.max.core.util;

import android.net.NetworkInfo;

import com.opera.max.core.web.NetworkChangeListener;

final class LogUploader$2 implements NetworkChangeListener {
    final LogUploader uploader;

    LogUploader$2(final LogUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public final void onNetworkChanged(final NetworkInfo networkInfo) {
        // Only a connected network triggers an upload; on disconnect, records wait on disk.
        if (networkInfo != null && networkInfo.isConnected()) {
            this.uploader.scheduleUpload(0);
        }
    }
}

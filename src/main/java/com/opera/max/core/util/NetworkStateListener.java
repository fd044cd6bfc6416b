/*
 * Requests an immediate upload from the owning uploader whenever a change reports a connected
 * network.
 */
package com.opera.max.core.util;

import android.net.NetworkInfo;

import com.opera.max.core.web.NetworkChangeListener;

final class NetworkStateListener implements NetworkChangeListener {
    final LogUploader owner;
    NetworkStateListener(LogUploader p1) {
        this.owner = p1;
    }
    
    @Override
    public final void onNetworkChanged(final NetworkInfo networkInfo) {
        // A null info or a disconnected network triggers nothing.
        if(networkInfo != null && networkInfo.isConnected()) {
            this.owner.scheduleUpload(0);
        }
    }
}

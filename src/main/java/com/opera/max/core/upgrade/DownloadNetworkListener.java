/*
 * Reacts to network changes for UpdateDownloader's current download thread. With no network, no
 * connection, or a mobile network while mobile download is disallowed, it calls the thread's
 * onStart; on any other network it calls onCancel. Nothing happens when no thread exists.
 */
package com.opera.max.core.upgrade;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.opera.max.core.web.NetworkChangeListener;

final class DownloadNetworkListener implements NetworkChangeListener {

	final UpdateDownloader owner;
	
	DownloadNetworkListener(UpdateDownloader owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onNetworkChanged(NetworkInfo networkInfo) {

		if (networkInfo == null || !networkInfo.isConnected() || (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE && !owner.allowMobileDownload)) {
			if (owner.downloadThread != null) {
				owner.downloadThread.onStart();
			}
		} else {
			if (owner.downloadThread != null) {
				owner.downloadThread.onCancel();
			}
		}
	}

}

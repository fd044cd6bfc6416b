/*
 * Keeps the current active network and a NetworkSnapshot of it. It starts from the
 * ConnectivityManager's active network and replaces both whenever NetworkMonitor reports a change,
 * then triggers the registered callback task if one is set. Its package-level fields are read
 * directly by the controller, which also clears active after unregistering this listener.
 */
package com.opera.max.core.vpn;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.opera.max.core.web.NetworkChangeListener;
import com.opera.max.core.web.NetworkMonitor;

public final class NetworkStateManager implements NetworkChangeListener {
	private final String tag = "NetworkStateManager";

	private final ConnectivityManager connectivity;
	private CallbackTask listener;
	NetworkInfo networkInfo;
	NetworkSnapshot snapshot;
	boolean active;

	public NetworkStateManager(Context context) {
		connectivity = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		networkInfo = connectivity.getActiveNetworkInfo();
		snapshot = new NetworkSnapshot(networkInfo);
		active = true;
		NetworkMonitor.getInstance().addListener(this);
	}

	/**
	 * Cancels any previous task before replacing it; a null callback just clears the listener.
	 */
	public final void setListener(VpnCallback callback) {
		if (listener != null) {
			listener.cancel();
			listener = null;
		}

		if (callback != null) {
			listener = new CallbackTask(this, callback);
		}
	}

	public static boolean isMobileType(int type) {
		boolean ok = type == ConnectivityManager.TYPE_MOBILE || type == ConnectivityManager.TYPE_WIMAX;
		return ok;
	}

	public final int getNetworkType() {
		// Returns -1 when there is no active network, matching the type of a null snapshot.
		return this.networkInfo != null ? this.networkInfo.getType() : -1;
	}

	@Override
	public final void onNetworkChanged(NetworkInfo network) {
		this.networkInfo = network;
		this.snapshot = new NetworkSnapshot(this.networkInfo);

		if (listener != null) {
			listener.trigger();
		}
	}
}

/*
 * Delivers setting changes to one listener on the main thread. scheduleNotify maps a key to a
 * message code from 0 to 4 and hands it to the handler. The handler maps the code back to a key
 * and passes the value read fresh from the owner's getSetting, not the value at the time of
 * scheduling.
 */
package com.opera.max.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class SettingDispatcher {

	final AppSettings owner;

	private final Handler handler;

	final SettingListener listener;

	public SettingDispatcher(AppSettings owner, SettingListener listener) {
		this.owner = owner;
		this.handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
					case 0: // SHOW_WIFI_TRAFFIC
					case 1: // VPN_DIRECT_MODE
					case 2: // TURBO_SERVICE_AVAILABLE
					case 3: // PERIODIC_GEOIP_CHECK_ENABLED
					case 4: // FIRST_RUN_EXPERIENCE_SHOWN
						SettingKey key = SettingKey.SHOW_WIFI_TRAFFIC;
						switch (msg.what) {
							case 1:
								key = SettingKey.VPN_DIRECT_MODE;
								break;
							case 2:
								key = SettingKey.TURBO_SERVICE_AVAILABLE;
								break;
							case 3:
								key = SettingKey.PERIODIC_GEOIP_CHECK_ENABLED;
								break;
							case 4:
								key = SettingKey.FIRST_RUN_EXPERIENCE_SHOWN;
								break;
							default:
								assert msg.what == 0; // SHOW_WIFI_TRAFFIC
								break;
						}
						SettingDispatcher.this.listener.onSettingChanged(key,
								SettingDispatcher.this.owner.getSetting(key));
						return true;
				}
				// Codes outside 0 to 4 are not handled here.
				return false;
			}
		});
		this.listener = listener;
	}

	public final void scheduleNotify(SettingKey key) {
		int msgType = 0; // SHOW_WIFI_TRAFFIC
		switch (key) {
			case PERIODIC_GEOIP_CHECK_ENABLED:
				msgType = 3;
				break;
			case VPN_DIRECT_MODE:
				msgType = 1;
				break;
			case TURBO_SERVICE_AVAILABLE:
				msgType = 2;
				break;
			case FIRST_RUN_EXPERIENCE_SHOWN:
				msgType = 4;
				break;
			default:
				assert key == SettingKey.SHOW_WIFI_TRAFFIC;
		}

		// Dropping any pending message of this code first keeps at most one queued per key. For
		// example, three VPN_DIRECT_MODE changes made before the main loop runs give one callback.
		handler.removeMessages(msgType);
		handler.sendMessage(handler.obtainMessage(msgType));
	}

	/**
	 * Drops every queued code so a removed listener receives no pending callbacks.
	 */
	public final void cancelAll() {
		handler.removeMessages(0); // SHOW_WIFI_TRAFFIC
		handler.removeMessages(1); // VPN_DIRECT_MODE
		handler.removeMessages(2); // TURBO_SERVICE_AVAILABLE
		handler.removeMessages(3); // PERIODIC_GEOIP_CHECK_ENABLED
		handler.removeMessages(4); // FIRST_RUN_EXPERIENCE_SHOWN
	}
}

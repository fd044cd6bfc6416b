/*
 * Keeps one SettingDispatcher per added listener and passes each setting change to all of them.
 * Removal cancels that dispatcher's queued messages before dropping it. All three methods lock the
 * registry, so adding or removing waits for a notify pass to finish.
 */
package com.opera.max.core;

import java.util.ArrayList;
import java.util.List;

final class ListenerRegistry {
	final AppSettings owner;
	private final List<SettingDispatcher> dispatchers = new ArrayList<SettingDispatcher>();

	ListenerRegistry(AppSettings owner) {
		this.owner = owner;
	}

	public synchronized void addListener(SettingListener listener) {
		dispatchers.add(new SettingDispatcher(owner, listener));
	}

	public synchronized boolean removeListener(SettingListener listener) {
		for (int i = 0; i < dispatchers.size(); i++) {
			SettingDispatcher dispatcher = dispatchers.get(i);
			// Compares by identity and removes only the first match, so a listener added twice
			// needs two removals.
			if (dispatcher.listener == listener) {
				dispatcher.cancelAll();
				dispatchers.remove(i);
				return true;
			}
		}

		return false;
	}

	public synchronized void notifySettingChanged(SettingKey key) {
		for (SettingDispatcher dispatcher : this.dispatchers) {
			dispatcher.scheduleNotify(key);
		}
	}
}

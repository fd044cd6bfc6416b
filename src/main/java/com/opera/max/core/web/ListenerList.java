/*
 * Keeps network change listeners, each wrapped in a callback task bound to the owning monitor, and
 * posts every task when notified. All methods synchronize on the list, and listeners are matched
 * by identity, not equals.
 */
package com.opera.max.core.web;

import java.util.ArrayList;
import java.util.List;

final class ListenerList {

	final NetworkMonitor owner;
	private final List<NetworkCallbackTask> entries;

	ListenerList(NetworkMonitor paramNetworkMonitor) {
		this.owner = paramNetworkMonitor;
		this.entries = new ArrayList<NetworkCallbackTask>();
	}

	public final synchronized void addListener(NetworkChangeListener paramListener) {
		boolean found = false;
		for (int i = 0; i < this.entries.size(); ++i) {
			if (this.entries.get(i).listener == paramListener) {
				found = true;
				break;
			}
		}
		// addListener skips a listener that is already present. appendListener below adds it
		// again, so a duplicate gets posted twice.
		if (!found) this.entries.add(new NetworkCallbackTask(this.owner, paramListener));
	}

	public final synchronized boolean hasListener(NetworkChangeListener paramListener) {
		for (int i = 0; i < this.entries.size(); ++i) {
			if (this.entries.get(i).listener == paramListener) {
				return true;
			}
		}
		return false;
	}

	public final synchronized void appendListener(NetworkChangeListener paramListener) {
		this.entries.add(new NetworkCallbackTask(this.owner, paramListener));
	}

	public final synchronized boolean removeListener(NetworkChangeListener paramListener) {
		for (int i = 0; i < this.entries.size(); ++i) {
			NetworkCallbackTask task = this.entries.get(i);
			if (task.listener == paramListener) {
				// Only the first matching entry is cancelled and removed.
				task.cancel();
				this.entries.remove(i);
				return true;
			}
		}
		return false;
	}

	public final synchronized void notifyListeners() {
		for (NetworkCallbackTask task : this.entries) {
			task.post();
		}
	}
}

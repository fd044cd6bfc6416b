package com.opera.max.core.web;

import com.opera.max.core.util.TaskGroup;
import com.opera.max.core.util.UsedByNative;

@UsedByNative
public class ThirdPartyVpnManager {
	private static ThirdPartyVpnManager instance = null;
	private final TaskGroup listeners = new TaskGroup<>();
	private ThirdPartyVpnManager$InterfaceMonitor interfaceMonitor;
	private boolean vpnActive;

	private ThirdPartyVpnManager() {
		this.interfaceMonitor = new ThirdPartyVpnManager$InterfaceMonitor((byte) 0);
	}

	public static synchronized ThirdPartyVpnManager getInstance() {
		if (instance == null) {
			instance = new ThirdPartyVpnManager();
		}

		return instance;
	}

	/**
	 * Listeners run only when the value really flips. The method is synchronized, so concurrent
	 * callers see one consistent transition.
	 */
	final synchronized void setVpnActive(boolean value) {
		if (this.vpnActive != value) {
			this.vpnActive = value;
			this.listeners.runAll();
		}
	}

}

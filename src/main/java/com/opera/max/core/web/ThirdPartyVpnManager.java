/*
 * Tracks network interface names reported through the @UsedByNative callbacks and turns them into
 * a single VPN-active flag. InterfaceMonitor keeps a set of names and recounts the tun-style
 * entries after each real addition or removal. It then calls setVpnActive on the singleton, which
 * runs the listener group only when the flag flips.
 */
package com.opera.max.core.web;

import com.opera.max.core.util.TaskGroup;
import com.opera.max.core.util.UsedByNative;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Pattern;

@UsedByNative
public class ThirdPartyVpnManager {
	private static ThirdPartyVpnManager instance = null;
	private final TaskGroup listeners = new TaskGroup<>();
	private InterfaceMonitor interfaceMonitor;
	private boolean vpnActive;

	private ThirdPartyVpnManager() {
		this.interfaceMonitor = new InterfaceMonitor((byte) 0);
	}

	public static synchronized ThirdPartyVpnManager getInstance() {
		if (instance == null) {
			instance = new ThirdPartyVpnManager();
		}

		return instance;
	}

	/**
	 * Listeners run only when the flag actually changes, so repeated reports of the same state
	 * stay silent.
	 */
	final synchronized void setVpnActive(boolean value) {
		if (this.vpnActive != value) {
			this.vpnActive = value;
			this.listeners.runAll();
		}
	}

	@UsedByNative
	static class InterfaceMonitor {
		/**
		 * Matches names such as tun0 or tun12 after trimming; other interfaces are stored but
		 * never counted.
		 */
		private static Pattern tunPattern = Pattern.compile("tun[0-9]+");
		private final Set<String> interfaces;
		private static byte ZERO_BYTE = (byte) 0;
		private static int DEFAULT_FLAG = 0;
		private static int SINGLE_FLAG = 1;

		private InterfaceMonitor() {
			this.interfaces = new HashSet<String>();
		}

		InterfaceMonitor(byte unused) {
			this();
		}

		@UsedByNative
		private void onNewInterface(String tunName) {
			// Set semantics ignore duplicate reports and deletions of unknown names, so the count
			// is rebuilt only when membership changes.
			if (this.interfaces.add(tunName)) {
				this.updateVpnState();
			}
		}

		@UsedByNative
		private void onInterfaceDeleted(String tunName) {
			if (this.interfaces.remove(tunName)) {
				this.updateVpnState();
			}
		}

		private void updateVpnState() {
			int count = 0;
			Iterator<String> iterator = this.interfaces.iterator();
			while (iterator.hasNext()) {
				String trimmed = iterator.next().trim();
				if (tunPattern.matcher(trimmed).matches()) {
					count++;
				}
			}
			// More than one tun interface marks the VPN active; none marks it inactive.
			if (count > 1) {
				ThirdPartyVpnManager.getInstance().setVpnActive(true);
			} else {
				if (count == 0) {
					ThirdPartyVpnManager.getInstance().setVpnActive(false);
				}
			}
		}
	}
}

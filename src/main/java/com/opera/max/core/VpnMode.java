/*
 * VPN modes, each carrying a lowercase string returned by getValue.
 */
package com.opera.max.core;

public enum VpnMode {
	VPN("vpn"), TUNMAN("tunman"), AUTO("auto");

	private final String value;

	private VpnMode(String value) {
		this.value = value;
	}

	public final String getValue() {
		return this.value;
	}
};

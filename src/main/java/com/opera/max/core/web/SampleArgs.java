/*
 * Bundles the tracker with the roaming state and VPN flag that one traffic sample is attributed
 * to.
 */
package com.opera.max.core.web;

final class SampleArgs {
	final WebTrafficTracker tracker;
	public final RoamingState roaming;
	public final boolean vpnActive;
	
	public SampleArgs(WebTrafficTracker tracker, RoamingState roaming, boolean vpnActive) {
		this.tracker = tracker;
		this.roaming = roaming;
		this.vpnActive = vpnActive;
	}
}

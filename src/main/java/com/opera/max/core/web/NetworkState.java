/*
 * Immutable snapshot of network conditions at a moment: carrier, roaming, whether a VPN is up and
 * a limited flag. Changes go through the with- methods, which build a new instance; all but
 * withTimestamp also stamp it with the current time. matchesState compares every field except the
 * timestamp.
 */
package com.opera.max.core.web;

import com.opera.max.core.util.TimeSpan;

public final class NetworkState {

	public final long timestamp;
	public final CarrierType carrier;
	public final RoamingState2 roaming;
	public final boolean vpnActive;
	public final boolean limited;
	
	/**
	 * Returns a copy with a fresh timestamp rather than an exact copy, and does not call
	 * super.clone.
	 */
	@Override
	public final Object clone() {
		return withCurrentTime();
	}
	
	public NetworkState(long timestamp, CarrierType carrier, RoamingState2 roaming, boolean vpnActive, boolean limited) {
		assert carrier != null && roaming != null;
		this.timestamp = timestamp;
		// Null arguments fail the assertion when assertions are enabled; otherwise they fall back
		// to CARRIER_OTHER and ROAMING_UNKNOWN.
		this.carrier = carrier != null ? carrier : CarrierType.CARRIER_OTHER;
		this.roaming = roaming != null ? roaming : RoamingState2.ROAMING_UNKNOWN;
		this.vpnActive = vpnActive;
		this.limited = limited;
	}
	
	public final boolean matchesState(NetworkState other) {
		return carrier == other.carrier && roaming == other.roaming
			&& vpnActive == other.vpnActive && limited == other.limited;
	}
	
	public final NetworkState withCurrentTime() {
		return new NetworkState(TimeSpan.currentTimeMillis(), carrier, roaming, vpnActive, limited);
	}
	
	public final NetworkState withTimestamp(long when) {
		return new NetworkState(when, carrier, roaming, vpnActive, limited);
	}
	
	public final NetworkState withCarrierAndRoaming(CarrierType carrier, RoamingState2 roaming) {
		return new NetworkState(TimeSpan.currentTimeMillis(), carrier, roaming, vpnActive, limited);
	}
	
	public final NetworkState withVpnActive(boolean vpnActive) {
		return new NetworkState(TimeSpan.currentTimeMillis(), carrier, roaming, vpnActive, limited);
	}
	
	public final NetworkState withLimited(boolean limited) {
		return new NetworkState(TimeSpan.currentTimeMillis(), carrier, roaming, vpnActive, limited);
	}
}

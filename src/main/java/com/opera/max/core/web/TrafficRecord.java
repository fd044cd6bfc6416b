/*
 * Usage counts for one bucket, keyed by carrier, roaming, metered status and two bit flags: 0x1
 * means VPN active and 0x2 means limited. sameAs compares every key but the byte counts.
 * matchesState checks only carrier, roaming and VPN against a NetworkState, ignoring the limited
 * flag and metered status.
 */
package com.opera.max.core.web;

public final class TrafficRecord extends TrafficBucket {
	
	protected final CarrierType carrier;
	protected final RoamingState2 roaming;
	protected final boolean metered;
	
	private final int flags;
	
	public final CarrierType getCarrier() {
		return carrier;
	}
	
	public final RoamingState2 getRoaming() {
		return roaming;
	}
	
	public final boolean getMetered() {
		return metered;
	}
	
	public final boolean isLimited() {
		return (flags & 0x2) == 0x2;
	}
	
	public final boolean isVpnActive() {
		return (flags & 0x1) == 0x1;
	}

	public final boolean sameAs(TrafficRecord other) {
		return bucketId == other.bucketId &&
			carrier == other.carrier &&
			roaming == other.roaming &&
			metered == other.metered &&
			isLimited() == other.isLimited() &&
			isVpnActive() == other.isVpnActive();
	}
	
	public final boolean matchesState(NetworkState state) {
		return carrier == state.carrier && roaming == state.roaming && isVpnActive() == state.vpnActive;
	}
	
	public TrafficRecord(int bucketId, CarrierType carrier, RoamingState2 roaming, boolean metered, int flags, long rx, long rxQuota, long tx) {
		super(bucketId, rx, rxQuota, tx);
		this.carrier = carrier;
		this.roaming = roaming;
		this.metered = metered;
		this.flags = flags;
	}
	
	/**
	 * Copies the key and the three counts into a new record, keeping the same raw flags value.
	 */
	public TrafficRecord(TrafficRecord other) {
		super(other.bucketId, other.received, other.quota, other.sent);
		carrier = other.carrier;
		roaming = other.roaming;
		metered = other.metered;
		flags = other.flags;
	}
}

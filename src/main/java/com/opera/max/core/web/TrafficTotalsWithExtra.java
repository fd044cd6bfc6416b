/*
 * Bucket usage counts plus a separate extra-byte counter.
 */
package com.opera.max.core.web;

public final class TrafficTotalsWithExtra extends TrafficBucket {
	
	protected long extraBytes;
	
	public final long getExtraBytes() {
		return extraBytes;
	}
	
	public final boolean recordWithExtra(long rx, long rxQuota, long tx, long extraBytes) {
		boolean changed = add(rx, rxQuota, tx);
		// Non-positive extra values are ignored; the result is true when either the base counts or
		// the extra counter changed.
		if (extraBytes > 0) {
			this.extraBytes += extraBytes;
			changed = true;
		}
		return changed;
	}
	
	public TrafficTotalsWithExtra(int bucketId, long rx, long rxQuota, long tx, long extraBytes) {
		super(bucketId, rx, rxQuota, tx);
		this.extraBytes = extraBytes;
	}
}

/*
 * Byte usage counts tagged with an integer bucket id, which subclasses can change.
 */
package com.opera.max.core.web;

public class TrafficBucket extends DataUsage {
	
	protected int bucketId;
	
	public final int getBucketId() {
		return bucketId;
	}
	
	public TrafficBucket(int bucketId, long rx, long rxQuota, long tx) {
		super(rx, rxQuota, tx);
		this.bucketId = bucketId;
	}
}

/*
 * Computes value / (baseValue + value) and maps negatives to 0; with the default base of 1, a
 * value of 3 gives 0.75.
 */
package com.opera.max.core.traffic_package.usage;

public final class ShareCalculator {
	public final float baseValue;

	public ShareCalculator(float baseValue) {
		this.baseValue = baseValue;
	}

	public ShareCalculator() {
		this(1f);
	}

	public final float computeShare(float value) {
		return value < 0 ? 0 : value / (baseValue + value);
	}
}

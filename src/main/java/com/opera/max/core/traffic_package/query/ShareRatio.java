/*
 * Turns a usage amount into the fraction usage/(usage+weight), where the default weight is 1; for
 * example, used 3 gives 0.75.
 */
package com.opera.max.core.traffic_package.query;

public final class ShareRatio {
    public final float weight;

    public ShareRatio(float weight) {
        this.weight = weight;
    }

    public ShareRatio() {
        this(1.0f);
    }

    // Fraction used / (used + weight); negative input yields 0.
    public final float computeShare(float used) {
        return used < 0.0f ? 0.0f : used / (used + weight);
    }
}

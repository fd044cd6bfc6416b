/*
 * An immutable event holding one download rate in bytes per second, posted by VelocitySampler.
 */
package com.opera.max.flowin;

public final class SpeedSample {
    public final long bytesPerSecond;

    public SpeedSample(long bytesPerSecond) {
        this.bytesPerSecond = bytesPerSecond;
    }

    @Override
    public final String toString() {
        return super.toString()
                + " bytesPerSecond:" + bytesPerSecond;
    }
}

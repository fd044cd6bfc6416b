/*
 * Takes one sample of the wlan0 and mobile received-byte totals. If an earlier sample exists, it
 * posts the rate since then as a SpeedSample. It then stores this sample and reposts itself after
 * sampleInterval.
 */
package com.opera.max.flowin;

import android.net.TrafficStats;
import android.os.SystemClock;

import com.opera.max.core.util.EventBus;

final class VelocitySampler implements Runnable {
    final NetworkVelocityMonitor owner;

    private VelocitySampler(NetworkVelocityMonitor owner) {
        this.owner = owner;
    }

    VelocitySampler(NetworkVelocityMonitor owner, byte unused) {
        this(owner);
    }

    @Override
    public final void run() {
        boolean first, nofirst;
        long lastTime = owner.lastSampleTime;

        long curBytes = NetworkVelocityMonitor.readRxBytes() + TrafficStats.getMobileRxBytes();
        long curTime = SystemClock.uptimeMillis();

        // The first run after start only records a baseline, so the first rate arrives one
        // interval later.
        first = lastTime < 0;
        nofirst = !first;
        if (nofirst) {
            long deltaBytes = curBytes - owner.lastRxBytes;
            long deltaTime = curTime - owner.lastSampleTime;
            // Example: 600000 bytes over 3000 ms gives 600000*1000/3000 = 200000 bytes per second.
            // A gap of zero or less yields 0.
            long bytesPerSecond = deltaTime <= 0 ? 0 : deltaBytes * 1000 / deltaTime;
            EventBus.post(new SpeedSample(bytesPerSecond));
        }


        // Saving and rescheduling happen only while handler is set, so a run that finishes after
        // stop leaves the reset lastSampleTime of -1 in place.
        synchronized(owner.lock) {
            if (owner.handler != null) {
                owner.lastSampleTime = curTime;
                owner.lastRxBytes = curBytes;
                owner.handler.postDelayed(owner.sampler, owner.sampleInterval);
            }
        }
    }
}

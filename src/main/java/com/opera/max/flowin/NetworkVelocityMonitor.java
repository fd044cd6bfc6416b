/*
 * Samples received-byte counters on a dedicated handler thread, while the owned VelocitySampler
 * turns each pair of samples into a SpeedSample event. start and stop create and tear down the
 * thread under lock. VelocitySampler takes the same lock before saving its sample and
 * rescheduling, so a run that races with stop neither reposts nor keeps its baseline. stop resets
 * lastSampleTime to -1, so each start begins with a fresh baseline.
 */
package com.opera.max.flowin;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.HandlerThread;

import com.opera.max.core.util.ReflectUtils;

public class NetworkVelocityMonitor {
    volatile Handler handler;
    private volatile HandlerThread thread;
    volatile long lastSampleTime;
    volatile Object lock;
    /**
     * Reads the bytes received on the interface named wlan0 by calling TrafficStats.getRxBytes
     * through reflection. Any exception yields 0.
     */
    static long readRxBytes() {
        long res = 0;
        try {
            res = (long)ReflectUtils.invokeMethod(TrafficStats.class, "getRxBytes", new Class[] { String.class }, "wlan0");
        } catch (Exception e) {
        }
        return res;
    }
    final Runnable sampler;
    long sampleInterval;
    long lastRxBytes;

    private static volatile NetworkVelocityMonitor instance;


    public static NetworkVelocityMonitor getInstance() {
        if (instance == null)
            synchronized(NetworkVelocityMonitor.class) {
                if (instance == null)
                    instance = new NetworkVelocityMonitor();
            }
        return instance;
    }

    public final void start() {
        // The thread is checked outside the lock for speed and again inside it, so two concurrent
        // starts create only one thread.
        if (this.thread == null) {
            synchronized (lock) {
                if (this.thread == null) {
                    // The interval is reset to 3000 ms on each start.
                    sampleInterval = 3000L;
                    thread = new HandlerThread("NetworkVelocityMonitor");
                    thread.start();
                    handler = new Handler(this.thread.getLooper());
                    handler.post(sampler);
                }
            }
        }
    }

    public final void stop() {
        if (this.thread != null) {
            synchronized (lock) {
                if (this.thread != null) {
                    lastSampleTime = -1;
                    handler.removeCallbacks(sampler);
                    handler = null;
                    thread.quit();
                    thread = null;
                }
            }
        }
    }

    private NetworkVelocityMonitor() {
        lastRxBytes = -1;
        lastSampleTime = -1;
        lock = new Object();

        sampler = new VelocitySampler(this, (byte) 0);
    }

}

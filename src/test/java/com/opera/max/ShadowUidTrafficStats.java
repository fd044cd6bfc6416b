package com.opera.max;

import android.net.TrafficStats;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTrafficStats;

import java.util.Map;
import java.util.TreeMap;

/**
 * The host's per-uid traffic counters, which Robolectric's TrafficStats leaves unsupported. On
 * Android 5/6 the kernel keeps them under /proc/uid_stat/<uid>; {@link UidStatRunner} lists the
 * uids set here as that folder.
 */
@Implements(TrafficStats.class)
public class ShadowUidTrafficStats extends ShadowTrafficStats {
    static final Map<Integer, long[]> counters = new TreeMap<>();

    public static void setUidBytes(int uid, long rxBytes, long txBytes) {
        counters.put(uid, new long[]{rxBytes, txBytes});
    }

    @Implementation
    protected static long getUidRxBytes(int uid) {
        long[] bytes = counters.get(uid);
        return bytes == null ? TrafficStats.UNSUPPORTED : bytes[0];
    }

    @Implementation
    protected static long getUidTxBytes(int uid) {
        long[] bytes = counters.get(uid);
        return bytes == null ? TrafficStats.UNSUPPORTED : bytes[1];
    }
}

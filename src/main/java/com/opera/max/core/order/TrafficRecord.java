/*
 * Byte counters for one uid, filled in by TrafficServiceImpl queries.
 */
package com.opera.max.core.order;

public final class TrafficRecord {
    public int uid;
    public long rxBytes;
    public long txBytes;
    public long totalBytes;
}

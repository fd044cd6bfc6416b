/*
 * Accumulates sent, received and total byte counts for the day that contains a given timestamp.
 */
package com.opera.max.core.util;

public final class TrafficCounter {
    final long startTime;

    long sentBytes = 0;
    long receivedBytes = 0;
    long pendingBytes = 0;
    long totalBytes = 0;

    public TrafficCounter(long timestamp) {
        // Stores the end of the timestamp's day, as TimeSpan.endOfDay computes it.
        startTime = TimeSpan.endOfDay(timestamp);
    }

    public final void addSent(long bytes) {
        sentBytes += bytes;
    }

    public final void addReceived(long bytes) {
        receivedBytes += bytes;
    }

    public final void addTotal(long bytes) {
        totalBytes += bytes;
    }
}

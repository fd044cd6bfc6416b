/*
 * Holds received, sent and quota byte counts and derives used, free and total from them. Free is
 * quota minus received, floored at zero, and total is used plus free, so sent bytes count toward
 * total but not against free. set only overwrites with non-negative values and add only adds
 * positive ones; both report whether anything changed.
 */
package com.opera.max.core.web;

public class DataUsage {
    protected long received;
    protected long quota;
    protected long sent;

    public static DataUsage empty() {
        return new DataUsage(0, 0, 0);
    }

    public DataUsage(long received, long quota, long sent) {
        set(received, quota, sent);
    }

    public DataUsage(DataUsage dataUsage) {
        set(dataUsage.received, dataUsage.quota, dataUsage.sent);
    }

    @Override
    public String toString() {
        return "DataUsage, used:" + getUsed() + ", received:" + this.received + ", send:" + this.sent + ", free:" + getFree();
    }

    public final long getReceived() {
        return this.received;
    }

    public final long getQuota() {
        return this.quota;
    }

    public final long getSent() {
        return this.sent;
    }

    public final long getUsed() {
        return this.sent + this.received;
    }

    public final long getFree() {
        return this.quota > this.received ? this.quota - this.received : 0;
    }

    public final int compareFree(DataUsage dataUsage) {
        return Long.signum(getFree() - dataUsage.getFree());
    }

    public final long getTotal() {
        return getUsed() + getFree();
    }

    /**
     * A negative argument leaves that field as it is, so a caller can update one field by passing
     * -1 for the others.
     */
    public final boolean set(long received, long quota, long sent) {
        boolean z = false;
        if (received >= 0 && this.received != received) {
            this.received = received;
            z = true;
        }
        if (quota >= 0 && this.quota != quota) {
            this.quota = quota;
            z = true;
        }
        if (sent >= 0 && this.sent != sent) {
            this.sent = sent;
            z = true;
        }
        return z;
    }

    /**
     * Zero or negative deltas are skipped; the result is true if at least one field grew.
     */
    public final boolean add(long received, long quota, long sent) {
        boolean z = false;
        if (received > 0) {
            this.received += received;
            z = true;
        }
        if (quota > 0) {
            this.quota += quota;
            z = true;
        }
        if (sent > 0) {
            this.sent += sent;
            z = true;
        }
        return z;
    }

    public final boolean add(DataUsage dataUsage) {
        return add(dataUsage.received, dataUsage.quota, dataUsage.sent);
    }

    public final boolean isEmpty() {
        return this.received == 0 && this.quota == 0 && this.sent == 0;
    }

    /**
     * Worked example: received 100, sent 0 and quota 500 give free 400 and total 500, so the
     * result is 80; it is capped at 99.
     */
    public final int getFreePercent() {
        long free = getFree();
        long total = getTotal();
        return (total <= 0 || free <= 0) ? 0 : Math.min(99, (int) ((100 * free) / total));
    }

    public final float getFreeRatio() {
        long free = getFree();
        long total = getTotal();
        return (total <= 0 || free <= 0) ? 0.0f : (float) (((double) free) / ((double) total));
    }
}

package com.opera.max.core.interop;

/**
 * The two counters of a plain usage record, summed for one package, in the order the record gave
 * them.
 */
public final class PackageTraffic {
    private final String packageName;
    private final long txBytes;
    private final long rxBytes;

    public PackageTraffic(String packageName, long txBytes, long rxBytes) {
        this.packageName = packageName;
        this.txBytes = txBytes;
        this.rxBytes = rxBytes;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final long getTxBytes() {
        return txBytes;
    }

    public final long getRxBytes() {
        return rxBytes;
    }
}

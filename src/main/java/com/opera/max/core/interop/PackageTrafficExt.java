package com.opera.max.core.interop;

/**
 * The three counters of an extended usage record, summed for one package, in the order the record
 * gave them.
 */
public final class PackageTrafficExt {
    private final String packageName;
    private final long txBytes;
    private final long extraBytes;
    private final long rxBytes;

    public PackageTrafficExt(String packageName, long txBytes, long extraBytes, long rxBytes) {
        this.packageName = packageName;
        this.txBytes = txBytes;
        this.extraBytes = extraBytes;
        this.rxBytes = rxBytes;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final long getTxBytes() {
        return txBytes;
    }

    public final long getExtraBytes() {
        return extraBytes;
    }

    public final long getRxBytes() {
        return rxBytes;
    }
}

package com.opera.max.core.interop;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns the per-uid usage reported by the VPN into per-package usage for the app.
 */
public final class DataUsageInterop {
    /**
     * Android gives each user its own uid range of this size; the app uid is the same in all.
     */
    private static final int PER_USER_RANGE = 100000;

    public static int toAppUid(int uid) {
        return uid % PER_USER_RANGE;
    }

    /**
     * Usage summed per package; records without bytes are left out, so an empty collection means
     * nothing to report.
     */
    public static final class PackageUsageCollection {
        public final Map<String, PackageTraffic> usageByPackage = new HashMap<String, PackageTraffic>();
        public final Map<String, PackageTrafficExt> extendedUsageByPackage = new HashMap<String, PackageTrafficExt>();

        public final void addUsage(String packageName, long txBytes, long rxBytes) {
            if (txBytes == 0 && rxBytes == 0) {
                return;
            }
            PackageTraffic old = usageByPackage.get(packageName);
            if (old != null) {
                txBytes += old.getTxBytes();
                rxBytes += old.getRxBytes();
            }
            usageByPackage.put(packageName, new PackageTraffic(packageName, txBytes, rxBytes));
        }

        public final void addExtendedUsage(String packageName, long txBytes, long extraBytes, long rxBytes) {
            if (txBytes == 0 && extraBytes == 0 && rxBytes == 0) {
                return;
            }
            PackageTrafficExt old = extendedUsageByPackage.get(packageName);
            if (old != null) {
                txBytes += old.getTxBytes();
                extraBytes += old.getExtraBytes();
                rxBytes += old.getRxBytes();
            }
            extendedUsageByPackage.put(packageName, new PackageTrafficExt(packageName, txBytes, extraBytes, rxBytes));
        }

        public final boolean isEmpty() {
            return usageByPackage.isEmpty() && extendedUsageByPackage.isEmpty();
        }
    }
}

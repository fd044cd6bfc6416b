/*
 * Kinds of usage item. Their ordinals are the keys of PackageUsage's item array, so reordering the
 * constants changes which item each index selects.
 */
package com.opera.max.core.traffic_package;

public enum PackageUsageType {
    SUM,
    IDLE;

    public final boolean isSum() {
        return this == SUM;
    }

    public final boolean isIdle() {
        return this == IDLE;
    }

    public static PackageUsageType getType(int typeIndex) {
        // An index outside 0 to 1 throws ArrayIndexOutOfBoundsException.
        return PackageUsageType.values()[typeIndex];
    }

    public static String getDescriptionForType(PackageUsageType packageUsageType) {
        String description;
        switch (packageUsageType) {
            case IDLE:
                description = "idle";
                break;
            // Every type except IDLE gets "summary", which PackageUsage uses as the item's JSON
            // key.
            default:
                description = "summary";

        }

        return description;
    }

}

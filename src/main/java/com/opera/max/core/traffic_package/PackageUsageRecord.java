/*
 * Usage entry that marks the summary with an issum flag instead of a type;
 * PackageUsage.copyFromOldPackageUsage turns summary records into SUM items.
 */
package com.opera.max.core.traffic_package;

import org.json.JSONObject;

public final class PackageUsageRecord {
    public String name;
    public boolean issum;
    public int total;
    public int used;
    public int left;
    public int days;//剩余可用天数
    public JSONObject extra;

    public PackageUsageRecord(String name, boolean issum, int total, int used, int left, int dueDays, JSONObject extra) {
        this.name = name;
        this.issum = issum;
        this.total = total;
        this.used = used;
        this.left = left;
        this.days = dueDays;
        this.extra = extra;
    }

    /**
     * Unlike PackageUsageItem, there is no IDLE case here, so a total of 0 is always invalid.
     */
    public final boolean isTotalValid() {
        return total > 0;
    }

    public final boolean isLeftValid() {
        return left != Integer.MIN_VALUE;
    }

    public final boolean isUsedValid() {
        return used >= 0;
    }

    @Override
    public final PackageUsageRecord clone() {
        // The extra JSONObject is shared with the copy.
        return new PackageUsageRecord(name, issum, total, used, left, days, extra);
    }

    /**
     * Leaves out issum, days and extra.
     */
    public final com.google.gson.JsonObject toJsonObject() {
        com.google.gson.JsonObject builder = new com.google.gson.JsonObject();
        builder.addProperty("name", name);
        builder.addProperty("total", total);
        builder.addProperty("used", used);
        builder.addProperty("left", left);
        return builder;
    }
}

/*
 * One usage entry of a package: total, used and left amounts, a days count, its type and
 * visibility, and optional extra JSON. The description is derived from the type at construction
 * and does not change if type is reassigned later. Validity checks defer to PackageUsage, except
 * that an IDLE total of 0 counts as valid.
 */
package com.opera.max.core.traffic_package;

import com.opera.max.core.util.ReflectUtils;

import org.json.JSONObject;

public class PackageUsageItem {
    public int total;
    public int used;
    public int left;
    public int days;
    public final String description;
    public PackageUsageType type;
    public boolean visible;
    public String name;
    public JSONObject extra;

    public PackageUsageItem(String name, int total, int used, int left, int days, PackageUsageType type, boolean visible, JSONObject extra) {
        this.name = name;
        this.total = total;
        this.used = used;
        this.left = left;
        this.days = days;
        this.type = type;
        this.visible = visible;
        this.description = PackageUsageType.getDescriptionForType(type);
        this.extra = extra;
    }

    /**
     * typeIndex is an ordinal; a value outside 0 to 1 throws ArrayIndexOutOfBoundsException in
     * getType.
     */
    public PackageUsageItem(String name, int total, int used, int left, int days, int typeIndex, boolean visible, JSONObject extra) {
        this(name, total, used, left, days, PackageUsageType.getType(typeIndex), visible, extra);
    }
    /**
     * This form makes the item visible.
     */
    public PackageUsageItem(String name, int total, int used, int left, int days, int typeIndex, JSONObject extra) {
        this(name, total, used, left, days, PackageUsageType.getType(typeIndex), true, extra);
    }

    public boolean isTotalValid() {
        if (type.isIdle()) {
            return total >= 0;
        }
        return PackageUsage.isTotalValid(total);
    }

    public boolean isLeftValid() {
        return PackageUsage.isLeftValid(left);
    }

    public boolean isUsedValid() {
        return PackageUsage.isUsedValid(used);
    }

    @Override
    public PackageUsageItem clone() {
        // The extra JSONObject is shared with the copy, not duplicated.
        return new PackageUsageItem(name, total, used, left, days, type, visible, extra);
    }

    /**
     * Days, type, visibility and extra are left out of the JSON.
     */
    public com.google.gson.JsonObject toJsonObject() {
        com.google.gson.JsonObject builder = new com.google.gson.JsonObject();
        builder.addProperty("name", name);
        builder.addProperty("total", total);
        builder.addProperty("used", used);
        builder.addProperty("left", left);
        return builder;
    }

    @Override
    public String toString() {
        return ReflectUtils.toDebugString(this);
    }
}

/*
 * Holds a query's usage items in a SparseArray keyed by PackageUsageType ordinal, so there is at
 * most one item per type, plus a query id and a debug flag. A new instance starts with a visible
 * SUM item and a hidden IDLE item whose numbers are Integer.MIN_VALUE, a value that fails all the
 * static validity checks. clone makes deep copies of the items, mergeUsage overwrites items by
 * type, and resetUsage recomputes used and left from the total.
 */
package com.opera.max.core.traffic_package;

import android.util.SparseArray;

import com.opera.max.core.util.SparseArrays;

public class PackageUsage {
    /**
     * getItem looks up by key, which matches position only while the keys run from 0 without gaps.
     */
    private final SparseArray<PackageUsageItem> mItems = new SparseArray<PackageUsageItem>();
    private String mUUID;
    private boolean mDebugMode = false;
    /**
     * A total is known only when it is positive, so 0 and MIN_VALUE both count as invalid.
     */
    public static boolean isTotalValid(int total) {
        return total > 0;
    }

    public static boolean isLeftValid(int left) {
        // Only MIN_VALUE marks an unknown left amount; a negative value such as -5 still counts as
        // valid.
        return left != Integer.MIN_VALUE;
    }

    public static boolean isUsedValid(int used) {
        return used >= 0;
    }

    /**
     * All numbers start at MIN_VALUE and days at 0, so every validity check fails until real data
     * arrives.
     */
    public PackageUsage() {
        // 总流量
        mItems.put(PackageUsageType.SUM.ordinal(), new PackageUsageItem("", Integer.MIN_VALUE,
                Integer.MIN_VALUE,
                Integer.MIN_VALUE,
                0,
                PackageUsageType.SUM,
                true, null));
        // 闲时流量
        mItems.put(PackageUsageType.IDLE.ordinal(), new PackageUsageItem("", Integer.MIN_VALUE,
                Integer.MIN_VALUE,
                Integer.MIN_VALUE,
                0,
                PackageUsageType.IDLE,
                false, null));
    }

    public void setDebugMode(boolean enabled) {
        mDebugMode = enabled;
    }

    public boolean isDebugMode() {
        return mDebugMode;
    }

    public String getId() {
        return mUUID;
    }

    public PackageUsageItem getSummedItem() {
        return getUsage(PackageUsageType.SUM);
    }

    public PackageUsageItem getIdleItem() {
        return getUsage(PackageUsageType.IDLE);
    }

    public int getVisibleItemCount() {
        // SUM is always counted, even when hidden; other items are counted only when visible.
        int count = 0;
        for (int i = 0, n = mItems.size(); i < n; i++) {
            PackageUsageItem item = mItems.valueAt(i);
            if (item.type.isSum() || item.visible) {
                count++;
            }
        }
        return count;
    }

    public int getItemCount() {
        return mItems.size();
    }

    public PackageUsageItem getItem(int index) {
        return mItems.get(index);
    }

    public SparseArray<PackageUsageItem> getItems() { return mItems; }

    public void addItem(PackageUsageItem item) {
        int type = item.type.ordinal();
        // The assert only fires when Java assertions are enabled; otherwise an existing item of
        // the same type is replaced.
        assert(mItems.get(type) == null);
        mItems.put(type, item);
    }

    public PackageUsageItem getUsage(PackageUsageType type) {
        return mItems.get(type.ordinal());
    }


    // Create a new snapshot, total is the same as the original PackageUsageItem
    @Override
    public PackageUsage clone() {
        PackageUsage usage = new PackageUsage();
        // Clears the default items, so only copies of this instance's items remain. mDebugMode is
        // not copied and stays false.
        usage.mItems.clear();
        usage.mUUID = mUUID;
        final Iterable<PackageUsageItem> items = SparseArrays.valuesOf(mItems);
        for (PackageUsageItem item: items) {
            usage.addItem(item.clone());
        }

        return usage;
    }

    public static void mergeUsage(PackageUsage usage1, PackageUsage usage2) {
        // Items from usage2 replace same-type items in usage1 by reference, so later edits show in
        // both. Items found only in usage1 are kept, and usage1 takes usage2's id even when it is
        // null.
        usage1.mUUID = usage2.mUUID;
        Iterable<PackageUsageItem> items = SparseArrays.valuesOf(usage2.mItems);
        SparseArray<PackageUsageItem> dstOb = usage1.mItems;
        for (PackageUsageItem item: items) {
            dstOb.put(item.type.ordinal(), item);
        }
    }

    public void setUUID(String uuid) {
        this.mUUID = uuid;
    }

    public void setUsageVisible(PackageUsageType type, boolean on) {
        assert(type != PackageUsageType.SUM);
        // The type must be present, because the item is used without a null check.
        PackageUsageItem usageItem = getUsage(type);
        if (usageItem.visible != on) {
            usageItem.visible = on;
        }
    }

    public com.google.gson.JsonObject toJsonObject() {
        com.google.gson.JsonObject builder = new com.google.gson.JsonObject();
        builder.addProperty("queryId", mUUID);
        final Iterable<PackageUsageItem> items = SparseArrays.valuesOf(mItems);
        for (PackageUsageItem item : items) {
            // Hidden items are skipped, including SUM. Visible ones are keyed by their
            // description, "summary" or "idle".
            if (item.visible) {
                builder.add(item.description, item.toJsonObject());
            }
        }

        return builder;
    }

    public void copyFromOldPackageUsage(PackageUsageSnapshot usage) {
        mUUID = usage.mUUID;
        for (PackageUsageRecord item : usage.items) {
            // Only summary records are copied, each as a visible SUM item; a later summary record
            // overwrites an earlier one, and the existing IDLE item is kept.
            if (item.issum) {
                mItems.put(PackageUsageType.SUM.ordinal(), new PackageUsageItem(item.name,
                        item.total,
                        item.used,
                        item.left,
                        item.days,
                        PackageUsageType.SUM.ordinal(),
                        null));
            }
        }

    }

    public void clear() {
        // After clear, getSummedItem and getIdleItem return null, and resetUsage would fail.
        mItems.clear();
        mUUID = null;
    }

    //重置已用流量和剩余流量
    public void resetUsage(int used) {
        PackageUsageItem item = mItems.get(PackageUsageType.SUM.ordinal());
        // For SUM, a total of 1000 with used set to 300 gives left 700. Nothing changes when the
        // total is 0 or less.
        if (item.isTotalValid()) {
            item.used = used;
            item.left = item.total - item.used;
        }
        item = getUsage(PackageUsageType.IDLE);
        // For IDLE, a total of 0 still counts as valid, so it gives used 0 and left 0.
        if (item.isTotalValid()) {
            item.used = 0;

            item.left = item.total;
        }
    }
}

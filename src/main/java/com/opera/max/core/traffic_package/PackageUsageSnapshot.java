/*
 * Holds a query id and a list of usage records, which PackageUsage.copyFromOldPackageUsage reads
 * directly through mUUID and items.
 */
package com.opera.max.core.traffic_package;

import java.util.ArrayList;
import java.util.List;

public class PackageUsageSnapshot {
    protected String mUUID;
    protected PackageUsageRecord mSummedItem;
    /**
     * mSummedItem is kept apart from this list, and getItemCount counts only this list.
     */
    protected List<PackageUsageRecord> items= new ArrayList<>();
    public PackageUsageSnapshot() { }

    public String getId() {
        return mUUID;
    }

    public PackageUsageRecord getSummedItem() {
        return mSummedItem;
    }

    public int getItemCount() {
        return items.size();
    }

    public void setUUID(String uuid) {
        this.mUUID = uuid;
    }

}

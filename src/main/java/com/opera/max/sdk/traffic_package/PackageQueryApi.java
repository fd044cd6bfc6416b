/*
 * Binder interface for reading and updating package data by index: status, display name, category,
 * traffic bytes, rank, usage count and allow flags, plus a traffic limit. As an IInterface it also
 * supplies asBinder. registerCallback attaches a PackageQueryCallback for later events.
 */
package com.opera.max.sdk.traffic_package;

import android.os.IInterface;

public interface PackageQueryApi extends IInterface {

    void setStatus(int index, String value);

    void setDisplayName(int index, String value);

    boolean isEnabled(int index);

    int getCategory(int index);

    String getPackageGroup(int index);

    int getTrafficBytes(int index, int count);

    int getRank(int index);

    int getStatus(int index);

    int getUsageCount(int index);

    void registerCallback(PackageQueryCallback callback);

    boolean matchPackages(String operatorId, String authorization);

    boolean setGroupAllowed(int index, String key);

    boolean isPackageAllowed(int index, String packageName);

    boolean setTrafficLimit(int usageCap, int usedByBytes, int usageCount, int quota,
                           int metering, boolean unlimited);

    boolean setBackgroundAllowed(int index, String key);

    String getPackageName(int index);

    String getPackageLabel(int index);
}

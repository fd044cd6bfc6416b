/*
 * Receives a slot's updated package usage together with the query response.
 */
package com.opera.max.core.traffic_package;

public interface PackageUsageCallback {
    void onUsageChanged(int slot, PackageUsage usages, PackageQueryResponse response);
}

/*
 * Notified for each slot when a query result arrives, with the usage, the response and the refresh
 * reason.
 */
package com.opera.max.core.traffic_package;

import com.opera.max.core.traffic_package.query.RefreshReason;

public interface PackageUsageListener {
    void onPackageUsageUpdated(int slotId, PackageUsage packageUsage, PackageQueryResponse reponse, RefreshReason reason);
}

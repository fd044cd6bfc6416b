/*
 * Receives a package's current usage and query response after each change, along with the
 * RefreshReason that caused it.
 */
package com.opera.max.core.traffic_package.query;

import com.opera.max.core.traffic_package.PackageQueryResponse;
import com.opera.max.core.traffic_package.PackageUsage;

public interface PackageItemListener {
   void onItemUpdated(int packageId, PackageUsage usage, PackageQueryResponse response, RefreshReason reason);
}

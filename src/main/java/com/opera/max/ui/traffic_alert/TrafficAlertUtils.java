package com.opera.max.ui.traffic_alert;

import com.opera.max.core.traffic_package.PackageQueryHelper;
import com.opera.max.core.traffic_package.PackageUsage;
import com.opera.max.core.traffic_package.PackageUsageItem;
import com.opera.max.core.traffic_package.query.BasePackageQuery;

/**
 * The data plan's monthly quota, as the current package query reports it.
 */
public final class TrafficAlertUtils {
    private TrafficAlertUtils() {
    }

    /**
     * The summed item's total in MB, or 0 when no query, usage or valid total is known.
     */
    public static int getTrafficQuota() {
        BasePackageQuery query = PackageQueryHelper.getInstance().getCurrentQuery();
        PackageUsage usage = query == null ? null : query.getUsage();
        PackageUsageItem sum = usage == null ? null : usage.getSummedItem();
        // total is in kilobytes.
        return sum != null && sum.isTotalValid() ? sum.total / 1024 : 0;
    }
}

/*
 * Delivers the outcome of a usage query to the query's result listener. A non-null usage item is
 * wrapped in a new PackageUsage and null is passed otherwise; the query's listeners are then
 * cleared.
 */
package com.opera.max.core.traffic_package.china_telecom;

import com.opera.max.core.traffic_package.PackageUsage;
import com.opera.max.core.traffic_package.PackageUsageItem;

final class CTQueryCallbackHolder {
    final CTPackageQuery query;

    CTQueryCallbackHolder(final CTPackageQuery query) {
        this.query = query;
    }

    public final void onInfoResult(CTQueryResult result, PackageUsageItem flowInfo) {
        query.requests.remove(this);
        PackageUsage usage = null;
        if (flowInfo != null) {
            usage = new PackageUsage();
            usage.addItem(flowInfo);
        }
        if (query.resultListener != null) {
            query.resultListener.onUsageChanged(query.queryId, usage, result.errorCode);
            query.clearListeners();
        }
    }
}

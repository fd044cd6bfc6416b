/*
 * Turns package-usage updates for one SIM slot into JSON and passes them to the manager's
 * listener. TrafficQueryManager.clear creates one QueryCallback per slot and registers it with
 * PackageQueryHelper. The type-2 flow in TrafficQueryManager.getInt stores operator info on the
 * matching callback before it starts a full query. The next qualifying update attaches that info
 * and then clears it, so the info is reported once.
 */
package com.opera.max.core.order;

import com.opera.max.core.traffic_package.PackageQueryResponse;
import com.opera.max.core.traffic_package.PackageUsage;
import com.opera.max.core.traffic_package.PackageUsageListener;
import com.opera.max.core.traffic_package.SubscriberInfo;
import com.opera.max.core.traffic_package.query.RefreshReason;
import com.google.gson.JsonObject;

final class QueryCallback implements PackageUsageListener {

    final TrafficQueryManager manager;
    final int slotId;

    /**
     * Written by the type-2 completion in TrafficQueryManager.getInt. While it is non-null, the
     * next reported update is tagged as queryType 2 and carries this info.
     */
    SubscriberInfo operatorInfo;

    QueryCallback(TrafficQueryManager context, int slotId) {
        manager = context;
        this.slotId = slotId;
    }

    @Override
    public final void onPackageUsageUpdated(int error,
                                            PackageUsage usage, PackageQueryResponse query,
                                            RefreshReason reason) {
        // The update is dropped if the response says API ordering is unsupported or the refresh
        // reason is not a package query.
        if (!query.isApiOrderNotSupported() && reason.isPkgQuery()) {
            QueryError ret = TrafficQueryManager.toQueryError(query);

            // A null usage still produces a report, holding only the slot and error fields.
            JsonObject usageJson = usage != null ? usage.toJsonObject() : new JsonObject();
            usageJson.addProperty("slotId", slotId);
            usageJson.addProperty("errorCode", ret.ordinal());
            usageJson.addProperty("errorMsg", ret.getMessage());
            if (operatorInfo != null) {
                usageJson.addProperty("queryType", 2);
                usageJson.add("operatorInfo", operatorInfo.toJsonObject());
                // Reset after one use, so later updates from the same slot report queryType 0 with
                // no operator info.
                operatorInfo = null;
            } else {
                usageJson.addProperty("queryType", 0);
            }
            manager.notifyListener(usageJson.toString());
        }
    }
}

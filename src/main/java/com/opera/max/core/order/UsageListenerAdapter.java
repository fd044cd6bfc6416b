/*
 * Forwards query results from PackageQueryHelper to the manager's PayListener through onPayResult.
 * startQuery installs a new adapter each time a query starts.
 */
package com.opera.max.core.order;

import com.opera.max.core.traffic_package.query.QueryResultListener;

final class UsageListenerAdapter implements QueryResultListener {

    final TrafficQueryManager manager;

    UsageListenerAdapter(TrafficQueryManager context) {
        manager = context;
    }

    @Override
    public final void onResult(int error, String mainStr,
                               String subStr, long usageKB) {
        // The listener is read on each result, so results that arrive while none is set are
        // dropped.
        if (manager.listener != null) {
            manager.listener.onPayResult(error, mainStr, subStr, usageKB);
        }
    }

}

/*
 * Receives the subscriber details together with the response once a package query completes.
 */
package com.opera.max.core.traffic_package;

public interface PackageQueryCallback {
    void onQueryComplete(SubscriberInfo info, PackageQueryResponse response);
}

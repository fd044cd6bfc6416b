/*
 * Callback taking a package id, an address, a message and a timestamp for one query result.
 */
package com.opera.max.core.traffic_package.query;

public interface QueryResultListener {
   void onResult(int packageId, String address, String message, long timestamp);
}

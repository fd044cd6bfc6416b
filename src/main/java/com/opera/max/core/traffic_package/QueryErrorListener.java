/*
 * Callback interface that receives a package query response.
 */
package com.opera.max.core.traffic_package;

public interface QueryErrorListener {
    void onResult(PackageQueryResponse error);
}

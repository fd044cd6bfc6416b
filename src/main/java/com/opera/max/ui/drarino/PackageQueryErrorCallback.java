/*
 * Receives the query response when a presenter reports an error, as the CT controller does for
 * unsupported orders.
 */
package com.opera.max.ui.drarino;

import com.opera.max.core.traffic_package.PackageQueryResponse;

public interface PackageQueryErrorCallback {
    void onQueryError(PackageQueryResponse rsp);
}

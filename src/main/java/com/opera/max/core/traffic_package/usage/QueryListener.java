/*
 * Receives, for a PackageQuery's listener, the slot, its current usage, the response and the
 * reason it was produced.
 */
package com.opera.max.core.traffic_package.usage;

import com.opera.max.core.traffic_package.QueryResponse;
import com.opera.max.core.traffic_package.QueryResult;

public interface QueryListener {
	void onQueryResult(int slotId, QueryResult usage, QueryResponse result, QueryReason reason);
}

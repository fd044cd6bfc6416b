/*
 * Callback that receives both the parsed traffic figures and the outcome of one query, with the
 * reason it ran; TrafficPackageManager forwards each slot's results to it.
 */
package com.opera.max.core.traffic_package;

import com.opera.max.core.traffic_package.usage.QueryReason;

/**
 *  功能：查询流量套餐回调
 */
public interface QueryListener {
    public void onQueryResult(QueryResult result, QueryResult2 response, QueryReason reason);
}

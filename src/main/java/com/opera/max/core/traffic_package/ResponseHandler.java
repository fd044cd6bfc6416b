/*
 * Callback that receives the outcome of a traffic package query, success or failure, as a
 * QueryResult2.
 */
package com.opera.max.core.traffic_package;

/**
 *  查询流量包回调，查询成功失败
 */
public interface ResponseHandler {
    void onResponse(QueryResult2 result);
}

/*
 * Callback that receives a QueryRequest together with its QueryResult2 outcome once the request
 * completes.
 */
package com.opera.max.core.traffic_package;

public interface ResultCallback {

    public void onComplete(QueryRequest info, QueryResult2 resultParam);
}

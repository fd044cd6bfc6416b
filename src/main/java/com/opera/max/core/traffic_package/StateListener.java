/*
 * Receives each QueryState that a BaseQuery reports through notifyCallback.
 */
package com.opera.max.core.traffic_package;

/**
 *  流量包查询状况
 */
public interface StateListener {
    void onStateChanged(QueryState state);
}

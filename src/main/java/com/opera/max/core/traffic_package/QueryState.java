/*
 * Marker type with no members for the states that pass through BaseQuery.post, Dispatcher and
 * StateListener.
 */
package com.opera.max.core.traffic_package;

public interface QueryState {

}

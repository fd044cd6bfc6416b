/*
 * Empty marker interface with no methods.
 */
package com.opera.max.core.traffic_package.china_telecom;

public interface QueryListener {
}

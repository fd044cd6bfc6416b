package com.opera.max.core.traffic_package.china_telecom;

/**
 * Marker type with no methods, held by CTPackageQuery as its callback field.
 */
public interface CTQueryCallback {
}

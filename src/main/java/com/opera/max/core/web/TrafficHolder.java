/*
 * Immutable wrapper holding a single BasePackageQuery reference assigned once in the constructor.
 */
package com.opera.max.core.web;

import com.opera.max.core.traffic_package.query.BasePackageQuery;

public final class TrafficHolder {
    public final BasePackageQuery traffic;
    public TrafficHolder(BasePackageQuery traffic) {
        this.traffic = traffic;
    }
}

package com.opera.max.core.web;

import com.opera.max.core.traffic_package.OperatorProvider;

/**
 * Holds one package query; the reference cannot be reassigned.
 */
public final class TrafficHolder {
    public final OperatorProvider.BasePackageQuery traffic;
    public TrafficHolder(OperatorProvider.BasePackageQuery traffic) {
        this.traffic = traffic;
    }
}

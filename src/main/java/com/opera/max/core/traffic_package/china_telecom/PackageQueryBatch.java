/*
 * Shared state for one batch of per-province queries. The callbacks count remaining down from the
 * province count, set cancelled on a failure and add provinces that returned products to results.
 */
package com.opera.max.core.traffic_package.china_telecom;

import java.util.ArrayList;
import java.util.List;

final class PackageQueryBatch {
    final List<Province> results;
    final Province[] packages;
    final CTPackageQuery query;
    int remaining;
    boolean cancelled;

    public PackageQueryBatch(CTPackageQuery query, Province[] provinces) {
        this.query = query;
        this.results = new ArrayList<>(4);
        this.packages = provinces;
        this.remaining = provinces.length;
    }
}

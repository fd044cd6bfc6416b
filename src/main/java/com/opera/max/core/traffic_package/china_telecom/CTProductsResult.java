/*
 * Holds the status and products parsed from one type's products reply; getProductCount treats a
 * null products array as zero.
 */
package com.opera.max.core.traffic_package.china_telecom;

import com.opera.max.core.util.ReflectUtils;

final class CTProductsResult {
    CTQueryResult result;
    PackageRecord[] products;

    @Override
    public final String toString() {
        return ReflectUtils.toDebugString(this);
    }

    final int getProductCount() {
        return products == null ? 0 : products.length;
    }
}

/*
 * Holds the status and product types parsed from a types reply; productTypes can be null, or can
 * hold nulls, after a failed parse.
 */
package com.opera.max.core.traffic_package.china_telecom;

import com.opera.max.core.util.ReflectUtils;

final class CTProductTypesResult {
    CTQueryResult result;
    Province[] productTypes;

    @Override
    public final String toString() {
        return ReflectUtils.toDebugString(this);
    }
}

/*
 * Pairs the parsed status of a usage reply with the usage item built from it; flowInfo is null
 * when the reply could not be parsed.
 */
package com.opera.max.core.traffic_package.china_telecom;

import com.opera.max.core.traffic_package.PackageUsageItem;
import com.opera.max.core.util.ReflectUtils;

final class CTFlowResult {
    CTQueryResult result;
    PackageUsageItem flowInfo;

    @Override
    public final String toString() {
        return ReflectUtils.toDebugString(this);
    }
}

/*
 * Pairs a verification reply's status with its details; isSuccess is false when result is null, as
 * after a JSON failure, and info may be null even on success.
 */
package com.opera.max.core.traffic_package.china_telecom;

import com.opera.max.core.util.ReflectUtils;

final class CTVerifyResult {
    CTQueryResult result;
    CTVerifyInfo info;

    final boolean isSuccess() {
        if (result != null && result.isSuccess()) {
            return true;
        }
        return false;
    }

    @Override
    public final String toString() {
        return ReflectUtils.toDebugString(this);
    }
}

/*
 * Carries the mapped error code and server message of one reply; isSuccess is true only for
 * NO_ERROR, so every other code, including CONTENT_ERROR from a parse failure, counts as failure.
 */
package com.opera.max.core.traffic_package.china_telecom;

import com.opera.max.core.traffic_package.china_telecom.CTPackageQuery.CTQueryError;
import com.opera.max.core.util.ReflectUtils;

final class CTQueryResult {
    public final CTQueryError errorCode;
    public final String message;

    public CTQueryResult(CTQueryError errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public final boolean isSuccess() {
        return errorCode == CTQueryError.NO_ERROR;
    }

    @Override
    public final String toString() {
        return ReflectUtils.toDebugString(this);
    }

}

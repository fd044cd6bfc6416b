/*
 * Mutable per-query record of verification progress: the current state, starting at
 * CHECK_API_ORDER, a message, a verified flag, order, phone and verify-code strings, and a
 * finished flag.
 */
package com.opera.max.core.traffic_package.china_telecom;

import com.opera.max.core.traffic_package.china_telecom.CTPackageQuery.CTQueryState;
import com.opera.max.core.util.ReflectUtils;

class QueryStatus {
    CTQueryState state = CTQueryState.CHECK_API_ORDER;
    String message;
    boolean verified;
    String orderNumber;
    String phoneNumber;
    String verifyCode;
    /**
     * Volatile, so a write on one thread is seen by reads on other threads.
     */
    volatile boolean finished;

    QueryStatus() {
    }

    QueryStatus(byte unused) {
        this();
    }

    @Override
    public String toString() {
        return ReflectUtils.toDebugString(this);
    }
}

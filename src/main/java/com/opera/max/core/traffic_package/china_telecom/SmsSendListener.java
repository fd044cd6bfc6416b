/*
 * Receives the send result of a query's verification SMS. Result code 0 moves the query to
 * START_POLLING_CHECK and marks it verifying. Codes 1 to 5 report SEND_SMS_ERROR, and any other
 * code is ignored.
 */
package com.opera.max.core.traffic_package.china_telecom;

import com.opera.max.core.traffic_package.china_telecom.CTPackageQuery.CTQueryError;
import com.opera.max.core.traffic_package.china_telecom.CTPackageQuery.CTQueryState;
import com.opera.max.core.util.SmsResultListener;

final class SmsSendListener implements SmsResultListener {
    private static final boolean $assertionsOff = !CTPackageQuery.class.desiredAssertionStatus();
    final CTPackageQuery query;

    private SmsSendListener(CTPackageQuery ctPackageQuery) {
        query = ctPackageQuery;
    }

    SmsSendListener(CTPackageQuery ctPackageQuery, byte unused) {
        this(ctPackageQuery);
    }

    @Override
    public final void onSmsResult(int id, int resultCode) {
        // The query is expected to be in SEND_VERIFY_SMS_CONFIRMED when the result arrives; the
        // check runs only when assertions are enabled.
        CTQueryState state = CTPackageQuery.stateStore.getState(query.queryId);
        if (!$assertionsOff && state != CTQueryState.SEND_VERIFY_SMS_CONFIRMED) {
            throw new AssertionError();
        }

        switch (resultCode) {
            case 0:
                query.changeState(CTQueryState.START_POLLING_CHECK);
                // Marking the query verifying lets a later verifying ApiOrderCallback map its
                // failures to VERIFY_ERROR.
                query.verifying = true;
                return;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                query.notifyError(CTQueryError.SEND_SMS_ERROR);
            default:
                break;
        }
    }
}

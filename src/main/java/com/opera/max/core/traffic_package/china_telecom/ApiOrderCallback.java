/*
 * Handles the HTTP reply to a province API-order capability check and moves the shared query
 * forward. Each reply first drops this handler from the query's pending request list, then parses
 * the body, reports its error code, and either advances the query's state or reports an error. The
 * verifying flag is fixed at construction: it chooses which state a success leads to and how a
 * failure is mapped.
 */
package com.opera.max.core.traffic_package.china_telecom;

import com.opera.max.core.traffic_package.china_telecom.CTPackageQuery.CTQueryError;
import com.opera.max.core.traffic_package.china_telecom.CTPackageQuery.CTQueryState;
import com.opera.max.core.traffic_package.china_telecom.CTPackageQuery.CTReportState;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

final class ApiOrderCallback extends TextHttpResponseHandler {
    final CTPackageQuery query;
    private final boolean verifying;

    /**
     * The byte argument is ignored; this constructor only forwards to the two-argument one.
     */
    ApiOrderCallback(CTPackageQuery query, boolean verifying, byte unused) {
        this(query, verifying);
    }

    private ApiOrderCallback(CTPackageQuery ctPackageQuery, boolean b) {
        query = ctPackageQuery;
        verifying = b;
    }

    @Override
    public final void onSuccess(int status, Header[] headers, String response) {
        query.requests.remove(ApiOrderCallback.this);

        CTQueryResult can_api_order = CTPackageRequests.parseQueryResult(response);

        CTPackageRequests.reportError(query.errorReporter, can_api_order.errorCode, CTReportState.PROVINCE_CAN_API_ORDER_CHECK, response);

        if (can_api_order.isSuccess()) {
            // In verifying mode a success means VERIFIED; otherwise it only records that API
            // ordering is supported.
            query.changeState(verifying ? CTQueryState.VERIFIED : CTQueryState.CHECK_API_ORDER_SUPPORTED);
        } else {
            // Error choice: VERIFY_ERROR when both this handler and the query are verifying;
            // otherwise TIME_OUT_ERROR is reported as NO_CAPABILITY_ERROR, and any other code
            // passes through unchanged.
            CTQueryError error = verifying && query.verifying ? CTQueryError.VERIFY_ERROR
                    : can_api_order.errorCode == CTQueryError.TIME_OUT_ERROR ? CTQueryError.NO_CAPABILITY_ERROR : can_api_order.errorCode;
            query.notifyError(error);
        }
    }

    @Override
    public final void onFailure(int status, Header[] headers, String message, Throwable error) {
        query.requests.remove(ApiOrderCallback.this);
        query.notifyError(CTQueryError.NETWORK_ERROR);
        // A transport failure ends the verify attempt, so the query's verifying flag is cleared;
        // non-verifying checks leave it as it is.
        if (verifying) {
            query.verifying = false;
        }
    }
}

/*
 * Handles the server reply to a verify request. The handler leaves the query's pending list,
 * parses the reply and reports its error code. On success it stores the verify info, then
 * completes verification or asks for confirmation, depending on whether the store now says
 * verified. An unsuccessful result reports the server's error and puts the query back at
 * SEND_VERIFY_SMS_CONFIRMED, while a transport failure only reports NETWORK_ERROR.
 */
package com.opera.max.core.traffic_package.china_telecom;

import com.opera.max.core.traffic_package.china_telecom.CTPackageQuery.CTQueryError;
import com.opera.max.core.traffic_package.china_telecom.CTPackageQuery.CTQueryState;
import com.opera.max.core.traffic_package.china_telecom.CTPackageQuery.CTReportState;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

final class VerifySmsCallback extends TextHttpResponseHandler {
    final CTPackageQuery query;

    private VerifySmsCallback(CTPackageQuery ctPackageQuery) {
        this.query = ctPackageQuery;
    }

    VerifySmsCallback(CTPackageQuery ctPackageQuery, byte unused) {
        this(ctPackageQuery);
    }

    @Override
    public final void onSuccess(int status, Header[] headers, String response) {
        query.requests.remove(VerifySmsCallback.this);

        CTVerifyResult verifyResult = CTPackageRequests.parseVerifyResponse(response);

        CTPackageRequests.reportError(query.errorReporter, verifyResult.result.errorCode, CTReportState.VERIFIED_CHECK, response);

        if (verifyResult.isSuccess()) {
            CTPackageQuery.stateStore.setVerifyInfo(query.queryId, verifyResult.info);
            // The store is read after the write, so the decision reflects the info just saved.
            if (CTPackageQuery.stateStore.isVerified(query.queryId)) {
                query.onVerified();
            } else {
                query.changeState(CTQueryState.CHECK_NEED_CONFIRM);
            }
        } else {
            query.notifyError(verifyResult.result.errorCode);
            // The state moves back only after the error has been reported.
            query.updateState(CTQueryState.SEND_VERIFY_SMS_CONFIRMED);
        }
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
        query.requests.remove(VerifySmsCallback.this);

        // The query state is left unchanged here, unlike in the unsuccessful-result branch.
        query.notifyError(CTQueryError.NETWORK_ERROR);
    }
}

/*
 * Handles the reply to the main query request. A 200 response is parsed by
 * SmsPackageQuery.access$200 with the query's requestKey; NO_ERROR advances the query and any
 * other error is reported. A transport failure resends the request after three seconds while
 * query.retryCount is below 3, and otherwise reports NETWORK_ERROR.
 */
package com.opera.max.core.traffic_package.sms;

import com.loopj.android.http.TextHttpResponseHandler;
import com.opera.max.core.util.ThreadUtils;

import org.json.JSONException;

final class SmsRetryHandler extends TextHttpResponseHandler {
    final SmsPackageQuery query;

    SmsRetryHandler(SmsPackageQuery query) {
        this.query = query;
    }

    @Override
    public final void onSuccess(int statusCode, String response) {
        if (statusCode == 200) {
            try {
                SmsPackageQuery$SmsQueryError error = SmsPackageQuery.access$200(this.query, response, this.query.requestKey);
                if (error == SmsPackageQuery$SmsQueryError.NO_ERROR) {
                    this.query.advance();
                    return;
                }
                SmsPackageQuery.access$500(this.query, error);
                return;
            } catch (JSONException e) {
                SmsPackageQuery.access$500(this.query, SmsPackageQuery$SmsQueryError.CONTENT_ERROR);
                return;
            }
        }
        // A non-200 status gives SERVER_ERROR with no retry.
        SmsPackageQuery.access$500(this.query, SmsPackageQuery$SmsQueryError.SERVER_ERROR);
    }

    @Override
    public final void onFailure() {
        // retryCount is only read here; the resend goes through query.sendQueryRequest() on
        // ThreadUtils' delayed runner.
        if (this.query.retryCount < 3) {
            ThreadUtils.runDelayed(new Runnable() {
                @Override
                public final void run() {
                    query.sendQueryRequest();
                }
            }, 3000L);
        } else {
            SmsPackageQuery.access$500(this.query, SmsPackageQuery$SmsQueryError.NETWORK_ERROR);
        }
    }
}

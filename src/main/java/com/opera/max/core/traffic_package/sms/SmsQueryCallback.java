/*
 * Handles the HTTP reply to a usage query by parsing it into the query's own result, then either
 * advancing the query or setting an error. Transport failures are retried three seconds later on
 * the main thread while the query's parseAttempts is below 3. This class never changes that
 * counter itself.
 */
package com.opera.max.core.traffic_package.sms;

import com.opera.max.core.util.ThreadUtils;

import org.json.JSONException;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

final class SmsQueryCallback extends TextHttpResponseHandler {
    SmsQueryCallback(SmsPackageQuery query) {
        this.query = query;
    }

    final SmsPackageQuery query;

    @Override
	public final void onSuccess(int statusCode, Header[] headers, String response) {
        if (statusCode == 200) {
            try {
                // Any error other than NO_ERROR returned by parseResponse is passed on unchanged.
                SmsPackageQuery.SmsQueryError error = query.parseResponse(response, query.result);
                if (error == SmsPackageQuery.SmsQueryError.NO_ERROR) {
                    query.advanceState();
                } else {
                    query.setError(error);
                }
            } catch (JSONException exp) {
                query.setError(SmsPackageQuery.SmsQueryError.CONTENT_ERROR);
            }
        } else {
            // Unlike a transport failure, a non-200 status is not retried.
            query.setError(SmsPackageQuery.SmsQueryError.SERVER_ERROR);
        }
    }

    @Override
	public final void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
        if (query.parseAttempts < 3) {
            Runnable action = new Runnable() {
                @Override
				public final void run() {
                    query.retry();
                }
            };
            ThreadUtils.postToMainThreadDelayed(action, 3000);
            return;
        }
        query.setError(SmsPackageQuery.SmsQueryError.NETWORK_ERROR);
    }
}

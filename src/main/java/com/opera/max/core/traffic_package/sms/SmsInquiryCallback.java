/*
 * Handles the HTTP reply to an inquiry-code request for an SmsPackageQuery. A 200 body is
 * decrypted with the query's auth token and parsed as JSON. A code of 0 stores the returned
 * number, inquiry code and version in the operator settings, then advances the query. Every other
 * outcome sets exactly one error on the query instead.
 */
package com.opera.max.core.traffic_package.sms;

import com.opera.max.core.util.TeaCipher;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import org.json.JSONObject;

final class SmsInquiryCallback extends TextHttpResponseHandler {
    SmsInquiryCallback(SmsPackageQuery query) {
        this.query = query;
    }

    final SmsPackageQuery query;

    @Override
	public final void onSuccess(int statusCode, Header[] headers, String response) {
        String content;
        JSONObject json;
        // Non-200 successes count as network errors, the same as onFailure.
        if (statusCode == 200) {
            try {
                content = TeaCipher.decrypt(response, SmsPackageQuery.getAuthToken());
                json = new JSONObject(content);
                int code = json.getInt("code");
                if (code == 0) {
                    String number = json.getString("sms_number");
                    String inquiryCode = json.getString("sms_code");
                    int version = json.getInt("version");
                    query.operatorSettings.setPhoneNumber(number, false);
                    query.operatorSettings.setInquiryCode(inquiryCode, false);
                    query.operatorSettings.setInquiryCodeVersion(version);
                    query.advanceState();
                    return;
                }
                query.setError(SmsPackageQuery.SmsQueryError.INQUIRY_CODE_NOT_FOUND_ERROR);
            } catch (Exception exp) {
                query.setError(SmsPackageQuery.SmsQueryError.CONTENT_ERROR);
            }
        } else {
            query.setError(SmsPackageQuery.SmsQueryError.NETWORK_ERROR);
        }
    }

    @Override
	public final void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
        query.setError(SmsPackageQuery.SmsQueryError.NETWORK_ERROR);
    }
}

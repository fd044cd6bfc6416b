/*
 * Handles the HTTP reply to an inquiry-code request. A 200 reply is decrypted with XxteaCipher
 * using SmsPackageQuery.getCipherKey() and parsed as JSON. On code 0, its SMS number, SMS code and
 * version are written to the query's store, and query.advance() then moves the query on. Every
 * other outcome passes an SmsQueryError to SmsPackageQuery.access$500.
 */
package com.opera.max.core.traffic_package.sms;

import com.loopj.android.http.TextHttpResponseHandler;
import com.opera.max.core.util.XxteaCipher;

import org.json.JSONObject;

final class InquiryResponseHandler extends TextHttpResponseHandler {
    final SmsPackageQuery query;

    InquiryResponseHandler(SmsPackageQuery query) {
        this.query = query;
    }

    @Override
    public final void onSuccess(int statusCode, String response) {
        if (statusCode == 200) {
            try {
                String decodedData = XxteaCipher.decrypt(response, SmsPackageQuery.getCipherKey());
                JSONObject json = new JSONObject(decodedData);
                int code = json.getInt("code");
                // Any nonzero code maps to INQUIRY_CODE_NOT_FOUND_ERROR, whatever its value.
                if (code != 0) {
                    SmsPackageQuery.access$500(this.query, SmsPackageQuery$SmsQueryError.INQUIRY_CODE_NOT_FOUND_ERROR);
                } else {
                    String smsNumber = json.getString("sms_number");
                    String smsCode = json.getString("sms_code");
                    int version = json.getInt("version");
                    // All three store writes finish before advance() is called.
                    this.query.store.setPhoneNumber(smsNumber, false);
                    this.query.store.setInquiryCode(smsCode, false);
                    this.query.store.setInquiryCodeVersion(version);
                    this.query.advance();
                }
            } catch (Exception e) {
                SmsPackageQuery.access$500(this.query, SmsPackageQuery$SmsQueryError.CONTENT_ERROR);
            }
        } else {
            // A non-200 status is reported the same way as a transport failure.
            SmsPackageQuery.access$500(this.query, SmsPackageQuery$SmsQueryError.NETWORK_ERROR);
        }
    }

    @Override
    public final void onFailure() {
        SmsPackageQuery.access$500(this.query, SmsPackageQuery$SmsQueryError.NETWORK_ERROR);
    }
}

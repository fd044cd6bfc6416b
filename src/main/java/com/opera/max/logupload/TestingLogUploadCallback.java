/*
 * Turns the asynchronous HTTP reply to a log upload into a call on the uploader. Both outcomes
 * first dismiss the progress dialog. Success is reported only when the body parses as JSON whose
 * integer "status" is 0. A transport failure, a nonzero status or an unparsable body goes to
 * onUploadFailed, with text holding the status code and the response body.
 */
package com.opera.max.logupload;

import android.app.ProgressDialog;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

final class TestingLogUploadCallback extends TextHttpResponseHandler {
    final ProgressDialog dialog;
    final TestingLogUploader uploader;

    TestingLogUploadCallback(TestingLogUploader testingLogUploader, ProgressDialog progressDialog) {
        this.uploader = testingLogUploader;
        this.dialog = progressDialog;
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        this.dialog.dismiss();
        this.uploader.onUploadFailed("statusCode = " + statusCode + ", responseString = " + responseString + ", throwable = " + throwable);
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, String responseString) {
        this.dialog.dismiss();
        try {
            // A body that is not JSON, or that has no integer "status" key, throws JSONException
            // and is handled by the catch below.
            if (new JSONObject(responseString).getInt("status") == 0) {
                this.uploader.onUploadSucceeded();
            } else {
                this.uploader.onUploadFailed("statusCode = " + statusCode + ", responseString = " + responseString + ": status != 0");
            }
        } catch (JSONException e) {
            this.uploader.onUploadFailed("statusCode = " + statusCode + ", responseString = " + responseString + ", e = " + e);
        }
    }
}

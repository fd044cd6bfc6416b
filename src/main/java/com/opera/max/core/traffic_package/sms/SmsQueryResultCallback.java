/*
 * Turns the HTTP reply to a status check into one onUsageChanged call tagged with the query's
 * packageId. A 200 body is parsed into a fresh PackageUsage, which leaves the query's own result
 * untouched. That usage is passed only when parsing yields NO_ERROR; every other path passes null
 * together with the matching error.
 */
package com.opera.max.core.traffic_package.sms;

import com.opera.max.core.traffic_package.PackageUsage;
import com.opera.max.core.traffic_package.PackageUsageCallback;

import org.json.JSONException;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

final class SmsQueryResultCallback extends TextHttpResponseHandler {
    private final PackageUsageCallback callback;

    final SmsPackageQuery query;

    public SmsQueryResultCallback(SmsPackageQuery query, PackageUsageCallback callback) {
        this.query = query;
        this.callback = callback;
    }

    @Override
	public final void onSuccess(int statusCode, Header[] headers, String response) {
        if (statusCode == 200) {
            try {
                PackageUsage pu = new PackageUsage();
                SmsPackageQuery.SmsQueryError error = query.parseResponse(response, pu);
                if (error == SmsPackageQuery.SmsQueryError.NO_ERROR) {
                    callback.onUsageChanged(query.packageId, pu, SmsPackageQuery.SmsQueryError.NO_ERROR);
                    return;
                } else {
                    // Errors from parseResponse are forwarded as they are, with no usage.
                    callback.onUsageChanged(query.packageId, null, error);
                    return;
                }
            } catch (JSONException exp) {
                callback.onUsageChanged(query.packageId, null, SmsPackageQuery.SmsQueryError.CONTENT_ERROR);
            }
        } else {
            callback.onUsageChanged(query.packageId, null, SmsPackageQuery.SmsQueryError.SERVER_ERROR);
        }
    }

    /**
     * Transport failures are not retried here, unlike in SmsQueryCallback, so the caller gets
     * NETWORK_ERROR at once.
     */
    @Override
	public final void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
        callback.onUsageChanged(query.packageId, null, SmsPackageQuery.SmsQueryError.NETWORK_ERROR);
    }
}

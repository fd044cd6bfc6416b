/*
 * Turns the decrypted JSON reply of an operator-info request into an OperatorInfo. It delivers
 * that info, together with the resulting SmsQueryError, to the optional ResultCallback in
 * listener. Each path ends in deliverResult, which calls the listener if one is set and then calls
 * SmsPackageQuery.access$1600 on the query. The error field carries the outcome from onSuccess or
 * onFailure into deliverResult, so it is assigned before each delivery.
 */
package com.opera.max.core.traffic_package.sms;

import com.loopj.android.http.TextHttpResponseHandler;
import com.opera.max.core.traffic_package.OperatorInfo;
import com.opera.max.core.traffic_package.PackageInfo;
import com.opera.max.core.traffic_package.ResultCallback;
import com.opera.max.core.util.XxteaCipher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PackageInfoHandler extends TextHttpResponseHandler {
    /**
     * Set from outside; while it is null, results are dropped but access$1600 still runs.
     */
    ResultCallback listener;
    private SmsPackageQuery$SmsQueryError error;
    final SmsPackageQuery query;

    PackageInfoHandler(SmsPackageQuery query) {
        this.query = query;
        this.error = SmsPackageQuery$SmsQueryError.NO_ERROR;
    }

    /**
     * The listener receives whatever this.error holds at call time, so the error must be assigned
     * first.
     */
    private void deliverResult(OperatorInfo info) {
        if (this.listener != null) {
            this.listener.onComplete(info, this.error);
        }
        SmsPackageQuery.access$1600(this.query);
    }

    /**
     * Returns null for a missing or JSON-null key, and also when reading the value throws
     * JSONException.
     */
    private static String getStringOrNull(JSONObject json, String key) {
        try {
            if (!json.isNull(key)) {
                return json.getString(key);
            }
        } catch (JSONException e) {
            return null;
        }
        return null;
    }

    @Override
    public final void onSuccess(int statusCode, String response) {
        OperatorInfo info = null;
        // Reset so an error from an earlier reply does not carry into this one.
        this.error = SmsPackageQuery$SmsQueryError.NO_ERROR;
        if (statusCode == 200) {
            try {
                String decodedData = XxteaCipher.decrypt(response, SmsPackageQuery.getCipherKey());
                OperatorInfo item = new OperatorInfo();
                JSONObject json = new JSONObject(decodedData);
                int code = json.getInt("code");
                // Only code 0 fills the fields; any other code still delivers an empty
                // OperatorInfo, alongside the error mapped by SmsPackageQuery.access$100.
                if (code == 0) {
                    item.province = getStringOrNull(json, "province");
                    item.isp = getStringOrNull(json, "isp");
                    item.guessBrand = getStringOrNull(json, "guess_brand");
                    item.smsNumber = getStringOrNull(json, "sms_number");
                    // A missing or null brands array leaves item.brands empty. An element lacking
                    // brand, sms_code or version throws, which turns the whole reply into
                    // CONTENT_ERROR with null info.
                    JSONArray brands = json.isNull("brands") ? null : json.getJSONArray("brands");
                    for (int i = 0; brands != null && i < brands.length(); i++) {
                        PackageInfo brandInfo = new PackageInfo();
                        JSONObject jsonObj = brands.getJSONObject(i);
                        brandInfo.key = jsonObj.getString("brand");
                        brandInfo.value = jsonObj.getString("sms_code");
                        brandInfo.count = jsonObj.getInt("version");
                        item.brands.add(brandInfo);
                    }
                } else {
                    this.error = SmsPackageQuery.access$100(code);
                }
                info = item;
            } catch (Exception e) {
                this.error = SmsPackageQuery$SmsQueryError.CONTENT_ERROR;
            }
        } else {
            // A non-200 status gives SERVER_ERROR with null info.
            this.error = SmsPackageQuery$SmsQueryError.SERVER_ERROR;
        }
        int queryCount = this.query.queryCount;
        SmsPackageQuery$SmsQueryError error2 = this.error;
        deliverResult(info);
    }

    @Override
    public final void onFailure() {
        int queryCount = this.query.queryCount;
        // onFailure always reports NETWORK_ERROR with no info.
        this.error = SmsPackageQuery$SmsQueryError.NETWORK_ERROR;
        deliverResult(null);
    }
}

/*
 * Handles the HTTP reply to a subscriber-info lookup for an SmsPackageQuery. A 200 reply is
 * decrypted with TeaCipher using the query's auth token and parsed as JSON into a SubscriberInfo
 * holding province, operator, guessed brand, SMS number and per-brand codes. A nonzero "code"
 * field, a parse failure, a non-200 status and a network failure each map to an SmsQueryError.
 * Both the success and the failure path end in deliverResult, which passes the info and the error
 * to the callback, if one is set, and then tells the query its task is complete.
 */
package com.opera.max.core.traffic_package.sms;

import com.opera.max.core.traffic_package.PackageInfo2;
import com.opera.max.core.traffic_package.PackageQueryCallback;
import com.opera.max.core.traffic_package.SubscriberInfo;
import com.opera.max.core.traffic_package.sms.SmsPackageQuery.SmsQueryError;
import com.opera.max.core.util.TeaCipher;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SmsQueryResponseHandler extends TextHttpResponseHandler {
   final SmsPackageQuery query;
   PackageQueryCallback listener;
   private SmsQueryError error;

   SmsQueryResponseHandler(SmsPackageQuery query, byte unused) {
      this(query);
   }

   @Override
   public final void onSuccess(int responseCode, Header[] headers, String response) {
      // The error is reset on each reply, so one left over from an earlier reply is not reported
      // again.
      error = SmsQueryError.NO_ERROR;
      SubscriberInfo info = null;
      if (responseCode == 200) {
         try {
            String dResponse = TeaCipher.decrypt(response, SmsPackageQuery.getAuthToken());
            SubscriberInfo parsed = new SubscriberInfo();
            JSONObject jobj = new JSONObject(dResponse);
            int ret = jobj.getInt("code");
            if (ret != 0) {
               // The error is set, but an empty SubscriberInfo is still delivered with it.
               error = SmsPackageQuery.codeToError(ret);
            } else {
               parsed.province = optString(jobj, "province");
               parsed.operator = optString(jobj, "isp");
               parsed.brand = optString(jobj, "guess_brand");
               parsed.phoneNumber = optString(jobj, "sms_number");
               JSONArray brands = null;
               // A missing or null "brands" field means no brand entries. Each entry needs brand,
               // sms_code and version; if any is missing, the whole reply becomes CONTENT_ERROR
               // with null info.
               if (!jobj.isNull("brands")) {
                  brands = jobj.getJSONArray("brands");
               }

               for(int i = 0; brands != null && i < brands.length(); ++i) {
                  PackageInfo2 brandInfo = new PackageInfo2();
                  JSONObject brand = brands.getJSONObject(i);
                  brandInfo.key = brand.getString("brand");
                  brandInfo.value = brand.getString("sms_code");
                  brandInfo.count = brand.getInt("version");
                  parsed.brandInfos.add(brandInfo);
               }
            }
            info = parsed;
         } catch (Exception e) {
            error = SmsQueryError.CONTENT_ERROR;
         }
      } else {
         error = SmsQueryError.SERVER_ERROR;
      }

      int packageId = query.packageId;
      SmsQueryError lastError = error;
      deliverResult(info);
   }

   @Override
   public final void onFailure(int responseCode, Header[] headers, String response, Throwable e) {
      int packageId = query.packageId;
      SmsQueryError failure = SmsQueryError.NETWORK_ERROR;
      error = failure;
      deliverResult(null);
   }

   private void deliverResult(SubscriberInfo result) {
      if (listener != null) {
         listener.onQueryComplete(result, error);
      }

      query.onTaskComplete();
   }

   /**
    * Returns null for a missing or null field instead of throwing, so optional fields do not fail
    * the parse.
    */
   private static String optString(JSONObject obj, String name) {
      try {
         if (!obj.isNull(name)) {
            return obj.getString(name);
         }
      } catch (JSONException e) {
      }

      return null;
   }

   private SmsQueryResponseHandler(SmsPackageQuery query) {
      this.error = SmsQueryError.NO_ERROR;
      this.query = query;
   }
}

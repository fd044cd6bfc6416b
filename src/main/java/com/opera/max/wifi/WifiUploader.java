/*
 * Sends a report on one network to the wifi service and turns the reply into an ErrorCode. upload
 * wraps the network in a one-item list and builds a JSON body holding device version, uid,
 * location, the tab ordinal and the network's toJson. It encodes that body with cipher and posts
 * it asynchronously. The reply handler decodes the body, reads its integer "code" and maps it
 * through responseCode2ErrorCode before calling the optional callback.
 */
package com.opera.max.wifi;

import android.text.TextUtils;
import android.util.Pair;

import com.loopj.android.http.TextHttpResponseHandler;
import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.util.DeviceInfo;
import com.opera.max.core.util.HttpClientFactory;
import com.opera.max.swig.cipher;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads wifi network reports to the server.
 */
public final class WifiUploader {

    @SuppressWarnings("deprecation")
    final void upload(WifiTab tab, WifiNetwork wifiNet, final UploadResultCallback callback) {
        final List<WifiNetwork> list = new LinkedList<WifiNetwork>();
        list.add(wifiNet);
        // The tab's ordinal is sent as "type", so reordering the WifiTab constants changes what
        // the server receives.
        final String content = buildUploadJson(list, tab);
        final String contentCrypted = cipher.encode(content, null);
        // The callback may be null, so every branch below checks it before use.
        final TextHttpResponseHandler callback0 = new TextHttpResponseHandler() {
            @Override
            public void onSuccess(final int statusCode, final Header[] headers, final String responseString) {
                if (statusCode == HttpStatus.SC_OK) {
                    ErrorCode errorCode = ErrorCode.NO_ERROR;
                    // An HTTP 200 reply with an empty body, or a body without a readable integer
                    // "code", gives CONTENT_ERROR. Any other status gives SERVER_ERROR, and a
                    // transport failure gives UNKNOWN_ERROR.
                    if (TextUtils.isEmpty(responseString)) {
                        errorCode = ErrorCode.CONTENT_ERROR;
                    } else {
                        String decrypted = cipher.decode(responseString, null);
                        JSONObject resobj;
                        try {
                            resobj = new JSONObject(decrypted);
                            int resCode = resobj.getInt("code");
                            errorCode = responseCode2ErrorCode(resCode);
                        } catch (JSONException e) {
                            errorCode = ErrorCode.CONTENT_ERROR;
                            e.printStackTrace();
                        }
                    }
                    if (callback != null) {
                        callback.onResult(errorCode);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(ErrorCode.SERVER_ERROR);
                    }
                }
            }

            @Override
            public void onFailure(final int statusCode, final Header[] headers, final String responseString, final Throwable error) {
                if (callback != null) {
                    callback.onResult(ErrorCode.UNKNOWN_ERROR);
                }
            }

        };

        try {
            // If the entity cannot be built, the exception is swallowed, nothing is posted, and
            // the callback is not called.
            StringEntity entity = new StringEntity(contentCrypted);
            HttpClientFactory.getAsyncClient().post(ApplicationEnvironment.getAppContext(),
                    "https://wifi-service.example/wifi/update",
                    entity,
                    "application/json",
                    callback0);
        } catch (UnsupportedEncodingException e) {
        }
    }

    private static String buildUploadJson(
            final List<WifiNetwork> list,
            final WifiTab tab) {
        JSONArray jsonArray = new JSONArray();
        for (WifiNetwork wifi : list) {
            jsonArray.put(wifi.toJson());
        }
        JSONObject _jsonSum = new JSONObject();
        try {
            _jsonSum.put("v", DeviceInfo.getVersion());
            _jsonSum.put("uid", DeviceInfo.getUid());
            // The pair's first value is sent as longitude and its second as latitude.
            Pair loc = DeviceInfo.getLocation();
            _jsonSum.put("longitude", loc.first);
            _jsonSum.put("latitude", loc.second);
            _jsonSum.put("type", tab.ordinal());
            _jsonSum.put("list", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return _jsonSum.toString();
    }

    /**
     * Maps the server's numeric code onto an ErrorCode. For example, 0 gives NO_ERROR, 3 gives
     * OUT_LIMIT_ERROR, and any value outside 0 to 5, such as 7, gives UNKNOWN_ERROR.
     */
    private static ErrorCode responseCode2ErrorCode(int code) {
        ErrorCode result = ErrorCode.NO_ERROR;
        switch (code) {
            case 0:
                result = ErrorCode.NO_ERROR;
                break;
            case 1:
                result = ErrorCode.NO_RESULT_ERROR;
                break;
            case 2:
                result = ErrorCode.CONTENT_ERROR;
                break;
            case 3:
                result = ErrorCode.OUT_LIMIT_ERROR;
                break;
            case 4:
                result = ErrorCode.SERVER_ERROR;
                break;
            case 5:
                result = ErrorCode.UNSUPPORT_VERSION_ERROR;
                break;
            default:
                result = ErrorCode.UNKNOWN_ERROR;
                break;
        }
        return result;
    }
}

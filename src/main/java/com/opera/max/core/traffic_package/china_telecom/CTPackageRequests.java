/*
 * Builds the signed request URLs for the carrier's package API, sends some of them, and parses the
 * JSON replies into result objects. Each query collects its parameters in a map, joins them as
 * key=value pairs and encrypts that string with a key made of the app key and the current
 * timestamp. buildUrl then appends the result as the data parameter, with the same timestamp as t.
 * Some methods send the request on the shared async client and return its handle, while others
 * only return the URL. Every parser maps the reply's code through parseErrorCode and falls back to
 * CONTENT_ERROR when the JSON is malformed.
 */
package com.opera.max.core.traffic_package.china_telecom;

import android.text.TextUtils;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.traffic_package.PackageUsageItem;
import com.opera.max.core.traffic_package.PackageUsageType;
import com.opera.max.core.traffic_package.china_telecom.CTPackageQuery.CTQueryError;
import com.opera.max.core.traffic_package.china_telecom.CTPackageQuery.CTReportState;
import com.opera.max.core.util.Carrier;
import com.opera.max.core.util.DeviceInfo;
import com.opera.max.core.util.HttpClientFactory;
import com.opera.max.core.util.SmsResultListener;
import com.opera.max.core.util.SmsSender;
import com.opera.max.core.util.TeaCipher;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implement of requests for CT package query API
 */
class CTPackageRequests {
    private static final String PHONE_KEY = "YOUR_CT_APP_KEY";

    private static final String BASE_URL = "http://yjdg.21cn.com/yjdg/api/v1";
    private static final String URL_QUERY_PROVINCE_BY_MOBILE = BASE_URL + "/phone/province";
    private static final String URL_QUERY_PRODUCT_TYPES = BASE_URL + "/ptype";
    private static final String URL_QUERY_PRODUCTS = BASE_URL + "/products";

    private static final String URL_QUERY_INFO = BASE_URL + "/phone/info";

    /**
     * The carrier check is an assert, so it only takes effect when Java assertions are enabled.
     */
    private static void checkCtNetwork(int simId) {
        ApplicationEnvironment.getAppContext();
        assert (DeviceInfo.getCarrier(simId) == Carrier.CT) : "Only working for CT network";
    }

    /**
     * Example: with isWapVersion true the query starts ?format=json&v=wap&channel=Android&cid=
     * followed by the fixed cid value, then data and t; with false, v is 1.0. The data value is
     * appended as given.
     */
    private static String buildUrl(String urlString, String data, String timestamp, boolean isWapVersion) {
        return urlString +
                String.format("?format=json&v=%s&channel=Android&cid=", isWapVersion ? "wap" : "1.0") + "Opera" +
                "&data=" + data +
                "&t=" + timestamp;
    }

    /**
     * Pairs are joined in HashMap iteration order, which is not insertion order, with & only
     * between pairs, and the joined string is encrypted with the given key.
     */
    private static String signParams(final HashMap<String, String> params, String key) {
        Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
        StringBuilder builder = new StringBuilder();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            builder.append(entry.getKey());
            builder.append("=");
            builder.append(entry.getValue());
            if (it.hasNext()) {
                builder.append("&");
            }
        }
        return TeaCipher.encrypt(builder.toString(), key);
    }

    /**
     * Send the encrypted device token by SMS
     */
    static void requestSessionToken(final int simId, SmsResultListener listener) {
        // Meant for an unverified SIM. The token encrypts the uid and device id joined by |, and
        // it goes by SMS to the port stored by the last verification, or to a fixed default port
        // when none is stored.
        assert (!CTInfoManager.getInstance().isVerified(simId));
        String token = TeaCipher.encrypt(DeviceInfo.getUid() + "|" + DeviceInfo.getDeviceId(), "YOUR_TOKEN_KEY");
        String port = CTInfoManager.getInstance().getPort(simId);
        if (TextUtils.isEmpty(port)) {
            port = "1065918911";
        }
        SmsSender.getInstance().sendSms(simId, port, token, listener);
    }

    static RequestHandle queryProvinceByName(final int simId, final String province, ApiOrderCallback callback) {
        assert (!TextUtils.isEmpty(province));
        checkCtNetwork(simId);
        String timestamp = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> params = new HashMap<String, String>(4);
        params.put("imsi", DeviceInfo.getImsi(simId));
        params.put("imei", DeviceInfo.getDeviceId());
        params.put("province_name", province);
        params.put("t", timestamp);
        // The encryption key is the app key plus this timestamp, and the same timestamp travels in
        // the clear as t, so the key differs from request to request.
        String finalUrl = buildUrl(URL_QUERY_PROVINCE_BY_MOBILE, signParams(params, PHONE_KEY + timestamp), timestamp, true);
        AsyncHttpClient client = HttpClientFactory.getAsyncClient();
        // Sends the lookup to the province endpoint and returns the handle; the given callback
        // receives the reply.
        return client.get(finalUrl, callback);
    }

    /**
     * Query the province of a mobile
     *
     * @param simId  which SIM's IMSI is up for query
     * @param mobile mobile number
     * @return an string
     */
    static String queryProvinceByMobile(final int simId, final String mobile) {
        checkCtNetwork(simId);
        String timestamp = String.valueOf(System.currentTimeMillis());
        // A null or empty mobile becomes an empty mdn; otherwise surrounding spaces are removed.
        String number = TextUtils.isEmpty(mobile) ? "" : mobile.trim();
        HashMap<String, String> params = new HashMap<String, String>(4);
        params.put("imsi", DeviceInfo.getImsi(simId));
        params.put("imei", DeviceInfo.getDeviceId());
        params.put("mdn", number);
        params.put("t", timestamp);
        // Only builds the URL; the caller sends it.
        return buildUrl(URL_QUERY_PROVINCE_BY_MOBILE, signParams(params, PHONE_KEY + timestamp), timestamp, false);
    }

    /**
     * Query product types
     */
    static String queryProductTypes(final int simId, final String province) {
        checkCtNetwork(simId);
        String timestamp = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> params = new HashMap<String, String>(2);
        params.put("province_id", province);
        params.put("t", timestamp);
        // Returns the URL only; the reply is parsed by parseProductTypesResponse.
        return buildUrl(URL_QUERY_PRODUCT_TYPES, signParams(params, PHONE_KEY + timestamp), timestamp, false);
    }

    /**
     * Query the products by province and mobile
     *
     * @param simId       which SIM card to use
     * @param province    the province ID for query
     * @param packageType the type of package, from queryProductTypes
     */
    static String queryProducts(int simId, String province, int packageType) {
        checkCtNetwork(simId);
        String timestamp = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> params = new HashMap<String, String>(5);
        params.put("province_id", province);
        params.put("type_id", String.valueOf(packageType));
        // Uses the number that setVerifyInfo stored for this SIM.
        params.put("mobile", CTInfoManager.getInstance().getMobile(simId));
        params.put("imsi", DeviceInfo.getImsi(simId));
        params.put("t", timestamp);
        // Uses the wap version flag, unlike the types query.
        return buildUrl(URL_QUERY_PRODUCTS, signParams(params, PHONE_KEY + timestamp), timestamp, true);
    }

    /**
     * Query the usage info of a mobile
     */
    public static RequestHandle queryPhoneInfo(final int simId, final CTErrorReporter reporter, final String mobile, final CTQueryCallbackHolder holder) {
        assert (!TextUtils.isEmpty(mobile));
        checkCtNetwork(simId);
        // The same fixed product id is sent for every usage query.
        String productId = "123";
        assert (!TextUtils.isEmpty(productId) && !TextUtils.isEmpty(mobile));
        String timestamp = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> params = new HashMap<String, String>(7);
        params.put("product_id", productId);
        params.put("mobile", mobile);
        params.put("t", timestamp);
        String finalUrl = buildUrl(URL_QUERY_INFO, signParams(params, PHONE_KEY + timestamp), timestamp, true);
        TextHttpResponseHandler callback = new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int rspcode, Header[] headers, String content) {
                // Parsing never throws: a malformed body yields CONTENT_ERROR with no usage item,
                // and the code goes to the reporter before the holder sees it, so reporter must be
                // non-null whenever that code is reportable.
                CTFlowResult result = parseFlowResponse(content);
                reportError(reporter, result.result.errorCode, CTReportState.USAGE_QUERY, content);
                if (holder != null) {
                    holder.onInfoResult(result.result, result.flowInfo);
                }
            }

            @Override
            public void onFailure(int rspcode, Header[] headers, String content, Throwable error) {
                // A transport failure becomes NETWORK_ERROR with a null usage item and is not sent
                // to the error reporter.
                if (holder != null) {
                    holder.onInfoResult(new CTQueryResult(CTQueryError.NETWORK_ERROR, ""), null);
                }
            }
        };
        AsyncHttpClient client = HttpClientFactory.getAsyncClient();
        RequestHandle request = client.get(finalUrl, callback);

        return request;
    }

    static void reportError(CTErrorReporter reporter, CTQueryError code, CTReportState state, String response) {
        // Only codes whose shouldReport is true reach the reporter, and they never force an
        // upload.
        if (code.shouldReport()) {
            reporter.addError(code, state, response, false);
        }
    }

    /**
     * A missing code or msg, or invalid JSON, gives CONTENT_ERROR with an empty message.
     */
    static CTQueryResult parseQueryResult(String response) {
        CTQueryResult result;
        try {
            JSONObject jsonObject = new JSONObject(response);
            String statusCode = jsonObject.getString("code");
            CTQueryError error = parseErrorCode(statusCode);
            String message = jsonObject.getString("msg");
            result = new CTQueryResult(error, message);
        } catch (JSONException e) {
            result = new CTQueryResult(CTQueryError.CONTENT_ERROR, "");
        }
        return result;
    }

    static CTVerifyResult parseVerifyResponse(String response) {
        // On a JSON error the fields assigned so far stay: result may be null, or set with a null
        // info when obj is missing, so callers check both isSuccess and info.
        CTVerifyResult result = new CTVerifyResult();
        try {
            JSONObject jsonObject = new JSONObject(response);
            String statusCode = jsonObject.getString("code");
            CTQueryError error = parseErrorCode(statusCode);
            String message = jsonObject.getString("msg");
            result.result = new CTQueryResult(error, message);
            JSONObject entryObject = jsonObject.getJSONObject("obj");
            // Only the exact string 1 counts as verified; a missing field reads as empty and gives
            // false.
            boolean verified = entryObject.optString("isVerified").equals("1");
            String provinceId = entryObject.optString("provinceId");
            String provinceName = entryObject.optString("provinceName");
            String mobile = entryObject.optString("mdn");
            String port = entryObject.optString("port");
            result.info = new CTVerifyInfo(verified, provinceId, provinceName, mobile, port);
        } catch (JSONException e) {
            // no operations, should be not vefied
        }
        return result;
    }

    static CTFlowResult parseFlowResponse(String response) {
        CTFlowResult result = new CTFlowResult();
        try {
            JSONObject jsonObject = new JSONObject(response);
            String statusCode = jsonObject.getString("code");
            CTQueryError error = parseErrorCode(statusCode);
            String message = jsonObject.getString("msg");
            result.result = new CTQueryResult(error, message);
            JSONObject entryObject = jsonObject.getJSONObject("obj");
            // Missing numbers read as 0. Example: total 500 and aleady 120 give a remaining amount
            // of 380.
            int usedFlow = entryObject.optInt("aleady");
            int totalFlow = entryObject.optInt("total");
            int expiredDays = entryObject.optInt("days");
            result.flowInfo = new PackageUsageItem("", totalFlow, usedFlow, totalFlow - usedFlow, expiredDays, PackageUsageType.SUM, true, null);
        } catch (JSONException e) {
            result.result = new CTQueryResult(CTQueryError.CONTENT_ERROR, "");
            result.flowInfo = null;
        }
        return result;
    }

    static CTProductTypesResult parseProductTypesResponse(String response) {
        CTProductTypesResult result = new CTProductTypesResult();
        try {
            JSONObject jsonObject = new JSONObject(response);
            String statusCode = jsonObject.getString("code");
            CTQueryError error = parseErrorCode(statusCode);
            String message = jsonObject.getString("msg");
            result.result = new CTQueryResult(error, message);
            JSONArray objectsArray = jsonObject.getJSONArray("obj");
            int objects = objectsArray.length();
            result.productTypes = new Province[objects];
            for (int i = 0; i < objects; i++) {
                JSONObject provinceEntry = objectsArray.getJSONObject(i);
                // A non-numeric typeId throws NumberFormatException, which is caught below like
                // the JSON errors; productTypes may then stay null or be partly filled while
                // result is CONTENT_ERROR.
                int typeId = Integer.parseInt(provinceEntry.getString("typeId").trim());
                String name = provinceEntry.getString("typeName");
                result.productTypes[i] = new Province(typeId, name);
            }
        } catch (Exception e) {
            result.result = new CTQueryResult(CTQueryError.CONTENT_ERROR, "");
        }
        return result;
    }

    static CTProductsResult parseProductsResponse(String response, Province type) {
        CTProductsResult result = new CTProductsResult();
        try {
            JSONObject jsonObject = new JSONObject(response);
            String statusCode = jsonObject.getString("code");
            CTQueryError error = parseErrorCode(statusCode);
            String message = jsonObject.getString("msg");
            result.result = new CTQueryResult(error, message);
            JSONArray objectsArray = jsonObject.getJSONArray("obj");
            int objects = objectsArray.length();
            result.products = new PackageRecord[objects];
            for (int i = 0; i < objects; i++) {
                JSONObject productEntry = objectsArray.getJSONObject(i);
                // A bad productId turns the whole reply into CONTENT_ERROR; absent optional fields
                // read as empty strings, and each product keeps the type it was requested for.
                int productId = Integer.parseInt(productEntry.getString("productId").trim());
                String productName = productEntry.getString("productName");
                String numberCode = productEntry.optString("numberCode");
                String pinyinCode = productEntry.optString("pinyinCode");
                String quickCode = productEntry.optString("quickCode");
                String remarks = productEntry.optString("remarks");
                String money = productEntry.optString("money");
                String flow = productEntry.optString("flow");
                String version = productEntry.optString("version");
                String port = productEntry.optString("port");
                String interfaceUrl = productEntry.optString("interfaceUrl");
                result.products[i] = new PackageRecord(productId, productName, numberCode, pinyinCode,
                        quickCode, remarks, money, flow, version, port, interfaceUrl, type);
            }
        } catch (Exception e) {
            result.result = new CTQueryResult(CTQueryError.CONTENT_ERROR, "");
        }
        return result;
    }

    /**
     * Maps the trimmed server code: 0 to NO_ERROR, 1 to FAIL_ERROR, 2 to NO_CAPABILITY_ERROR, 3 to
     * NO_RECORD_ERROR, -1 to TIME_OUT_ERROR and -2 to WRONG_PARAMETER_ERROR. An empty code gives
     * CONTENT_ERROR and a non-number gives UNKNOWN_ERROR. Example: " -2 " gives
     * WRONG_PARAMETER_ERROR.
     */
    private static CTQueryError parseErrorCode(String code) {
        CTQueryError error = CTQueryError.NO_ERROR;
        if (!TextUtils.isEmpty(code)) {
            try {
                switch (Integer.valueOf(code.trim())) {
                    case 0:
                        error = CTQueryError.NO_ERROR;
                        break;
                    case 1:
                        error = CTQueryError.FAIL_ERROR;
                        break;
                    case 2:
                        error = CTQueryError.NO_CAPABILITY_ERROR;
                        break;
                    case 3:
                        error = CTQueryError.NO_RECORD_ERROR;
                        break;
                    case -1:
                        error = CTQueryError.TIME_OUT_ERROR;
                        break;
                    case -2:
                        error = CTQueryError.WRONG_PARAMETER_ERROR;
                        break;
                    default:
                        // Any other number trips this assert when assertions are enabled and
                        // otherwise maps to UNKNOWN_ERROR.
                        assert (false);
                        error = CTQueryError.UNKNOWN_ERROR;
                        break;
                }
            } catch (NumberFormatException e) {
                error = CTQueryError.UNKNOWN_ERROR;
            }
        } else {
            error = CTQueryError.CONTENT_ERROR;
        }
        return error;
    }
}

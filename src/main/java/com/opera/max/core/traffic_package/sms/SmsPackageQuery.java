/*
 * Runs one data-plan query for a slot as a state machine, IDLE, QUERY_INQUIRY_CODE, SEND_SMS,
 * PARSE_SMS, DONE, in which changeState does each step's work as the step is entered. setCallback
 * starts a run, skipping the server step when an inquiry code is already stored, or going straight
 * to the parse step with a debug text. advanceState and setError are left package-visible for the
 * helper callbacks that each request is handed along with this query; they move the run on or end
 * it. finish hands the usage or the error to the run's callback once. postJson, checkStatus and
 * correctInquiryCode are separate requests that report to their own callbacks and leave the
 * running state alone.
 */
package com.opera.max.core.traffic_package.sms;

import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.traffic_package.PackageMessage;
import com.opera.max.core.traffic_package.PackageQueryBase;
import com.opera.max.core.traffic_package.PackageQueryCallback;
import com.opera.max.core.traffic_package.PackageQueryHelper;
import com.opera.max.core.traffic_package.PackageQueryResponse;
import com.opera.max.core.traffic_package.PackageQueryTask;
import com.opera.max.core.traffic_package.PackageQueryType;
import com.opera.max.core.traffic_package.PackageUsage;
import com.opera.max.core.traffic_package.PackageUsageCallback;
import com.opera.max.core.traffic_package.PackageUsageItem;
import com.opera.max.core.traffic_package.PackageUsageType;
import com.opera.max.core.traffic_package.QueryErrorListener;
import com.opera.max.core.traffic_package.query.InquiryParams;
import com.opera.max.core.traffic_package.query.OperatorField;
import com.opera.max.core.traffic_package.query.OperatorInfo;
import com.opera.max.core.traffic_package.query.QueryResultListener;
import com.opera.max.core.util.HttpClientFactory;
import com.opera.max.core.util.SmsSender;
import com.opera.max.core.util.TeaCipher;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SMS data-plan query of one slot: it gets the inquiry code from the query server when none
 * is stored, sends it by SMS to the operator, waits for the reply and has the server parse the
 * reply into a PackageUsage. Server replies are TEA-encrypted JSON with a "code" field, 0 for
 * success.
 */
public final class SmsPackageQuery extends PackageQueryBase {
    /**
     * Key that every server reply read here is decrypted with, through getAuthToken and
     * TeaCipher.decrypt.
     */
    private static final String AUTH_TOKEN = "YOUR_SMS_AUTH_TOKEN";
    private static final String URL_INQUIRY_CODE = "http://smsquery.example/package/inquiry_code";
    private static final String URL_PARSE_SMS = "http://smsquery.example/package/parse";
    private static final String URL_STATUS = "http://smsquery.example/package/status";
    private static final String URL_CORRECT_CODE = "http://smsquery.example/package/correct";
    static final String URL_OPERATOR_INFO = "http://smsquery.example/package/operator_info";

    /**
     * Slot id, used to look up the operator settings and passed to the reply watcher, the SMS
     * sender and every callback report.
     */
    final int packageId;
    /**
     * Province, operator name, brand, phone number and inquiry code of this slot; the fields that
     * go with each server request and with the SMS.
     */
    final OperatorInfo operatorSettings;
    /**
     * Usage of the current run; setCallback replaces it at each start and advanceState hands it to
     * the callback when the parse step completes.
     */
    PackageUsage result = new PackageUsage();
    /**
     * Number of parse retries in this run; zeroed on entering PARSE_SMS and raised by retry.
     */
    int parseAttempts;
    /** The reply: sender address, body (or debug code) and time. */
    String uuid;
    String debugValue;
    long startTime;
    /**
     * Watcher for the operator's reply, created on entering SEND_SMS and set to null when a reply
     * is handled or the run ends with an error.
     */
    SmsWatcher pendingResult;
    private SmsQueryState state = SmsQueryState.IDLE;
    private PackageUsageCallback callback;
    private QueryResultListener resultCallback;
    /**
     * True from postJson until onTaskComplete, so a second operator-info post is refused
     * meanwhile.
     */
    private boolean posting;
    /**
     * Held by setDebugCode until the next start uses it, then cleared so that only one run uses
     * it.
     */
    private String debugCode;

    public SmsPackageQuery(int packageId, PackageQueryTask task) {
        super(task);
        this.packageId = packageId;
        // The settings are looked up once here; start only reloads the same object from storage.
        this.operatorSettings = PackageQueryHelper.getInstance().getQueryData(packageId);
    }

    static String getAuthToken() {
        return AUTH_TOKEN;
    }

    /**
     * Maps a non-zero server code: 1 not supported, 2 inquiry code not found, 3 inquiry code
     * changed, 4 incorrect inquiry code, 5 operator busy, anything else a server error.
     */
    static SmsQueryError codeToError(int code) {
        // Case 0 is needed because correctInquiryCode maps every code it gets, while parseResponse
        // returns early on 0; for example code 7 gives SERVER_ERROR.
        switch (code) {
            case 0:
                return SmsQueryError.NO_ERROR;
            case 1:
                return SmsQueryError.NOT_SUPPORT_ERROR;
            case 2:
                return SmsQueryError.INQUIRY_CODE_NOT_FOUND_ERROR;
            case 3:
                return SmsQueryError.INQUIRY_CODE_CHANGED_ERROR;
            case 4:
                return SmsQueryError.INCORRECT_INQUIRY_CODE_ERROR;
            case 5:
                return SmsQueryError.OPERATOR_BUSY_ERROR;
            default:
                return SmsQueryError.SERVER_ERROR;
        }
    }

    /**
     * Reloads the slot's operator settings from storage.
     */
    @Override
    public final void start() {
        operatorSettings.load();
    }

    /**
     * Starts a query that reports to the callback once. A call while a query runs only replaces
     * the callback.
     */
    @Override
    public final void setCallback(PackageUsageCallback callback) {
        this.callback = callback;
        if (!isBusy()) {
            // Each run gets a fresh PackageUsage, so items filled by the previous run are not
            // carried over.
            result = new PackageUsage();
            // A pending debug code wins: the run skips the inquiry code and the SMS and goes
            // straight to the parse request with the code as the body.
            if (debugCode != null) {
                result.setDebugMode(true);
                debugValue = debugCode;
                debugCode = null;
                changeState(SmsQueryState.PARSE_SMS);
            } else {
                // An empty or missing stored inquiry code sends the run to the server first;
                // otherwise the stored code is sent by SMS at once.
                changeState(TextUtils.isEmpty(operatorSettings.getValue(OperatorField.OPERATOR_INQUIRY_CODE))
                        ? SmsQueryState.QUERY_INQUIRY_CODE : SmsQueryState.SEND_SMS);
            }
        }
    }

    public final void setResultCallback(QueryResultListener callback) {
        this.resultCallback = callback;
    }

    final boolean isBusy() {
        // IDLE before the first run and DONE after one both count as free, so a new run may start
        // from either.
        return state != SmsQueryState.IDLE && state != SmsQueryState.DONE;
    }

    public final boolean isCodeRequestPending() {
        return state == SmsQueryState.QUERY_INQUIRY_CODE;
    }

    public final void resetInquiryCode() {
        operatorSettings.resetInquiryCode();
    }

    /**
     * The next query sends no SMS and has the server parse this text as the operator's reply; its
     * usage then replaces the stored usage wholesale (debug mode).
     */
    public final void setDebugCode(String code) {
        debugCode = code;
    }

    /**
     * Posts the JSON to the URL; the reply, parsed as operator info, goes to the callback. Returns
     * false while an earlier post is still pending.
     */
    public final boolean postJson(String url, String json, PackageQueryCallback callback) {
        // The flag is checked and set without a lock, so this is meant for one calling thread.
        if (posting) {
            return false;
        }
        posting = true;
        SmsQueryResponseHandler handler = new SmsQueryResponseHandler(this, (byte) 0);
        handler.listener = callback;
        // Unlike the other requests, this one sends raw JSON in UTF-8 as the body rather than form
        // parameters.
        HttpClientFactory.getAsyncClient().post(ApplicationEnvironment.getAppContext(), url,
                new StringEntity(json, "UTF-8"), "application/json", handler);
        return true;
    }

    /**
     * Asks the server for the usage of an earlier query by its id.
     */
    public final void checkStatus(String queryId, PackageUsageCallback callback) {
        RequestParams params = new RequestParams();
        params.put("queryId", queryId);
        // The caller's callback, not the field callback, goes to the reply handler, so a status
        // check does not touch the running query.
        HttpClientFactory.getAsyncClient().post(URL_STATUS, params, new SmsQueryResultCallback(this, callback));
    }

    /**
     * Reports that the query with this id was answered for a wrong inquiry code. A new inquiry
     * code in the reply is stored, and the callback gets the outcome.
     */
    public final void correctInquiryCode(String queryId, final QueryErrorListener callback) {
        // The operator fields with the current inquiry code, plus the id of the query being
        // corrected.
        InquiryParams params = newInquiryParams();
        params.put("queryId", queryId);
        HttpClientFactory.getAsyncClient().post(URL_CORRECT_CODE, new RequestParams(params), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                SmsQueryError error;
                // A success status other than 200 counts as a server error and the body is not
                // read.
                if (statusCode != 200) {
                    error = SmsQueryError.SERVER_ERROR;
                } else {
                    try {
                        // For example, a decrypted reply {"code":0,"sms_code":…,"version":2}
                        // stores the new code and version 2, while {"code":4} maps to
                        // INCORRECT_INQUIRY_CODE_ERROR and stores nothing.
                        JSONObject json = new JSONObject(TeaCipher.decrypt(response, getAuthToken()));
                        error = codeToError(json.getInt("code"));
                        if (error == SmsQueryError.NO_ERROR && !json.isNull("sms_code")) {
                            operatorSettings.setInquiryCode(json.getString("sms_code"), false);
                            operatorSettings.setInquiryCodeVersion(json.getInt("version"));
                        }
                    } catch (Exception e) {
                        // A failed decrypt, bad JSON, a missing code, or a missing version after
                        // sms_code all end as CONTENT_ERROR.
                        error = SmsQueryError.CONTENT_ERROR;
                    }
                }
                callback.onResult(error);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable e) {
                // HTTP failures reported by the client come here as NETWORK_ERROR, whatever the
                // status.
                callback.onResult(SmsQueryError.NETWORK_ERROR);
            }
        });
    }

    /**
     * The operator-info post has been answered.
     */
    @Override
    protected final void onTaskComplete() {
        posting = false;
    }

    final void advanceState() {
        // Steps go in a fixed order; in IDLE or DONE the call does nothing, so a late helper
        // callback after a run has ended cannot restart it.
        switch (state) {
            case QUERY_INQUIRY_CODE:
                changeState(SmsQueryState.SEND_SMS);
                break;
            case SEND_SMS:
                changeState(SmsQueryState.PARSE_SMS);
                break;
            case PARSE_SMS:
                // The state is DONE before finish calls back, so a callback that calls setCallback
                // starts a new run instead of only replacing the callback.
                changeState(SmsQueryState.DONE);
                finish(result, SmsQueryError.NO_ERROR);
                break;
            default:
                break;
        }
    }

    /**
     * Ends the running query with the error.
     */
    final void setError(SmsQueryError error) {
        // The reply watcher is dropped before finishing, and the callback gets a null usage along
        // with the error.
        pendingResult = null;
        changeState(SmsQueryState.DONE);
        finish(null, error);
    }

    final void retry() {
        // The count goes up before the request is resent with the same address, body and time.
        parseAttempts++;
        sendParseRequest();
    }

    final void handleSmsReceived(String address, String body, long time) {
        pendingResult = null;
        if (resultCallback != null) {
            // Only the raw reply and the slot id go to the result listener, if one is set; the
            // state does not advance here.
            resultCallback.onResult(packageId, address, body, time);
        }
    }

    /**
     * Reads a parse or status reply: {"code", "queryId", "summary" and "idle" items with name,
     * total, used, left and days}. Amounts are in KB.
     */
    final SmsQueryError parseResponse(String response, PackageUsage usage) throws JSONException {
        // For example
        // {"code":0,"queryId":"q1","summary":{"name":"all","total":1024,"used":256,"left":768,"days":10}}
        // sets the UUID to q1, fills the SUM item with 1024 KB total and leaves IDLE untouched
        // because "idle" is absent.
        JSONObject json = new JSONObject(TeaCipher.decrypt(response, getAuthToken()));
        int code = json.getInt("code");
        // A non-zero code returns before any field is written, so the usage stays as it was.
        if (code != 0) {
            return codeToError(code);
        }
        usage.setUUID(json.getString("queryId"));
        parseItem(usage, json.optJSONObject("summary"), PackageUsageType.SUM);
        parseItem(usage, json.optJSONObject("idle"), PackageUsageType.IDLE);
        return SmsQueryError.NO_ERROR;
    }

    private static void parseItem(PackageUsage usage, JSONObject item, PackageUsageType type) throws JSONException {
        // A missing item leaves that usage item untouched; a present one needs total, used and
        // left or JSONException goes to the caller, while name and days fall back to "" and 0.
        if (item != null) {
            PackageUsageItem target = usage.getUsage(type);
            target.name = item.optString("name");
            target.total = item.getInt("total");
            target.used = item.getInt("used");
            target.left = item.getInt("left");
            target.days = item.optInt("days");
            target.visible = true;
        }
    }

    private void changeState(SmsQueryState newState) {
        state = newState;
        // The new state goes to dispatchResult before the step's own request starts.
        dispatchResult(state);
        switch (state) {
            case QUERY_INQUIRY_CODE:
                HttpClientFactory.getAsyncClient().post(URL_INQUIRY_CODE, new RequestParams(newInquiryParams()),
                        new SmsInquiryCallback(this));
                break;
            case SEND_SMS:
                // The watcher is set up before sendSms is called, so it is in place when sending
                // begins.
                pendingResult = new SmsWatcher(packageId);
                pendingResult.setListener(new SmsListenerAdapter(this));
                // The text sent is the stored inquiry code, sent to the stored operator number.
                SmsSender.getInstance().sendSms(packageId, operatorSettings.getValue(OperatorField.OPERATOR_PHONE_NUMBER),
                        operatorSettings.getValue(OperatorField.OPERATOR_INQUIRY_CODE), new SmsSendCallback(this, (byte) 0));
                break;
            case PARSE_SMS:
                // Entering PARSE_SMS zeroes the retry count, so each run starts its parse retries
                // afresh.
                parseAttempts = 0;
                sendParseRequest();
                break;
            default:
                break;
        }
    }

    private void sendParseRequest() {
        InquiryParams params = newInquiryParams();
        // A null address or body goes as an empty string; the time goes as decimal text, for
        // example 1500 becomes "1500".
        params.put("address", uuid == null ? "" : uuid);
        params.put("body", debugValue == null ? "" : debugValue);
        params.put("time", String.valueOf(startTime));
        HttpClientFactory.getAsyncClient().post(URL_PARSE_SMS, new RequestParams(params), new SmsQueryCallback(this));
    }

    private InquiryParams newInquiryParams() {
        // The argument order is province, operator name, brand, inquiry code.
        return new InquiryParams(operatorSettings.getValue(OperatorField.PROVINCE),
                operatorSettings.getValue(OperatorField.OPERATOR_NAME),
                operatorSettings.getValue(OperatorField.OPERATOR_BRAND),
                operatorSettings.getValue(OperatorField.OPERATOR_INQUIRY_CODE));
    }

    private void finish(PackageUsage usage, SmsQueryError error) {
        // The callback is cleared before it is called, so a run reports only once, and a callback
        // set during the call is kept for the next run.
        PackageUsageCallback current = callback;
        callback = null;
        if (current != null) {
            current.onUsageChanged(packageId, usage, error);
        }
    }

    public enum SmsQueryState implements PackageMessage {
        IDLE,
        QUERY_INQUIRY_CODE,
        SEND_SMS,
        PARSE_SMS,
        DONE
    }

    /**
     * Stored by ordinal, so the order of the constants must stay fixed.
     */
    public enum SmsQueryError implements PackageQueryResponse {
        NO_ERROR,
        NETWORK_ERROR,
        CONTENT_ERROR,
        SERVER_ERROR,
        NOT_SUPPORT_ERROR,
        RECV_SMS_TIMEOUT_ERROR,
        SEND_SMS_ERROR,
        INQUIRY_CODE_NOT_FOUND_ERROR,
        INQUIRY_CODE_CHANGED_ERROR,
        INCORRECT_INQUIRY_CODE_ERROR,
        OPERATOR_BUSY_ERROR,
        SIM_NOT_READY;

        @Override
        public final int getId() {
            // Ids run from 0 to 11 in declaration order; for example RECV_SMS_TIMEOUT_ERROR is 5.
            return ordinal();
        }

        @Override
        public final PackageQueryType getQueryType() {
            return PackageQueryType.SMS;
        }

        @Override
        public final boolean isNoCapabilityError() {
            // Only NOT_SUPPORT_ERROR, from server code 1, counts as a missing capability.
            return this == NOT_SUPPORT_ERROR;
        }

        @Override
        public final boolean isOK() {
            return this == NO_ERROR;
        }

        @Override
        public final boolean isApiOrderNotSupported() {
            // An SMS query never reports this case.
            return false;
        }

        @Override
        public final boolean isReceiveSmsTimeoutError() {
            return this == RECV_SMS_TIMEOUT_ERROR;
        }

        @Override
        public final boolean isIncorrectInquiryCodeError() {
            return this == INCORRECT_INQUIRY_CODE_ERROR;
        }
    }
}

/*
 * Runs a verification and package query as a state machine whose current state lives in the shared
 * CTInfoManager under queryId. setCallback starts a run. changeState stores a state, then
 * dispatchState issues the request or action for that state, keeping each HTTP handle in requests
 * under its callback object. Once VERIFIED, onVerified fetches phone info or product types for
 * whichever listeners are set. onQueryFinished ends a run, and on an error it also stops polling
 * and cancels every outstanding request.
 */
package com.opera.max.core.traffic_package.china_telecom;

import android.text.TextUtils;
import android.util.Log;

import com.opera.max.core.traffic_package.PackageMessage;
import com.opera.max.core.traffic_package.PackageQueryResponse;
import com.opera.max.core.traffic_package.PackageQueryTask;
import com.opera.max.core.traffic_package.PackageQueryType;
import com.opera.max.core.traffic_package.PackageUsageCallback;
import com.opera.max.core.util.MobileCarrierArea;
import com.opera.max.core.util.HttpClientFactory;
import com.opera.max.core.util.Keep;
import com.loopj.android.http.RequestHandle;

import java.util.HashMap;
import java.util.Map;

public class CTPackageQuery extends ProvinceStringProvider {
    final int queryId;
    PackageUsageCallback resultListener;
    CTQueryCallback callback;
    CTQueryError lastError = CTQueryError.NO_ERROR;
    QueryListener verifyListener;

    /**
     * Static, so every instance shares one store; the state and province data of each query are
     * kept apart only by queryId.
     */
    static CTInfoManager stateStore = CTInfoManager.getInstance();

    /**
     * The two ApiOrderCallback instances differ only in the boolean passed. Each one also serves
     * as its own key in requests, so a repeated check replaces the earlier handle rather than
     * adding a second.
     */
    private final ApiOrderCallback apiOrderCheck = new ApiOrderCallback(this, false, (byte) 0);
    private final ApiOrderCallback recheckApiOrderCheck = new ApiOrderCallback(this, true, (byte) 0);
    private final VerifySmsCallback supportedCheck = new VerifySmsCallback(this, (byte) 0);
    private final SmsSendListener sendSmsCheck = new SmsSendListener(this, (byte) 0);

    /**
     * On a finish with an error, every entry is cancelled and the map is cleared.
     */
    final Map<Object, RequestHandle> requests = new HashMap<>();

    final CTErrorReporter errorReporter;
    /**
     * Set once setCallback has dispatched a state, and cleared on finish or verification; a later
     * setCallback does not restart the machine while it is true.
     */
    boolean querying;
    boolean verifying;
    /**
     * At most one polling thread exists, because START_POLLING_CHECK only creates one when this is
     * null. An error finish quits it and resets it to null.
     */
    PollingThread pollingChecker;

    public CTPackageQuery(int queryId, PackageQueryTask task) {
        super(task);
        this.queryId = queryId;
        this.errorReporter = new CTErrorReporter(this.queryId);
    }

    /**
     * Precondition: a province id is stored and API ordering is supported. The stored name matches
     * when it starts with the carrier-area province. For example, stored "Abc City" with area
     * "Abc" goes to VERIFIED, while area "Xyz" records both names on the reporter and rechecks by
     * the stored name.
     */
    final void checkProvinceMatch() {
        assert !TextUtils.isEmpty(stateStore.getProvinceId(queryId)) && stateStore.isApiOrderSupported(queryId);
        if (stateStore.getProvinceName(queryId).startsWith(MobileCarrierArea.getProvinceOrDefault(queryId))) {
            changeState(CTQueryState.VERIFIED);
        } else {
            errorReporter.setCredentials(queryId, MobileCarrierArea.getProvinceOrDefault(queryId), stateStore.getProvinceName(queryId), false);
            changeState(CTQueryState.RECHECK_API_ORDER);
        }
    }

    /**
     * On the error path, polling stops and pending requests are cancelled before listeners are
     * notified, so no late reply can arrive after the error. With NO_ERROR, the resultListener
     * still receives onUsageChanged carrying NO_ERROR before all listeners are dropped.
     */
    final void onQueryFinished(CTQueryError error) {
        querying = false;
        lastError = error;
        if (lastError != CTQueryError.NO_ERROR) {
            if (pollingChecker != null) {
                pollingChecker.quit();
                pollingChecker = null;
            }
            for (RequestHandle request : requests.values()) {
                request.cancel(true);
            }
            requests.clear();
            notifyError(lastError);
            clearListeners();
        }
        if (callback != null) {
            // CTQueryCallback declares no methods, so nothing is delivered to it
            CTQueryCallback listener = callback;
            int id = queryId;
        }
        notifyError(error);
        clearListeners();
        // Reset so the next run starts without a stale error.
        lastError = CTQueryError.NO_ERROR;
    }

    /**
     * The order matters: dispatchState reads the state back from stateStore, so it must be stored
     * first.
     */
    void changeState(CTQueryState state) {
        updateState(state);
        dispatchState();
    }

    /**
     * A result listener triggers a phone info query with the stored mobile, and a verify listener
     * triggers a product type GET for the stored province id. Both handles go into requests so an
     * error finish can cancel them.
     */
    void onVerified() {
        querying = false;
        if (callback != null) {
            // CTQueryCallback declares no methods, so nothing is delivered to it
            CTQueryCallback listener = callback;
            int id = queryId;
            stateStore.getProvinceName(queryId);
            stateStore.getMobile(queryId);
            CTQueryError error = CTQueryError.NO_ERROR;
            callback = null;
        }
        if (resultListener != null) {
            CTQueryCallbackHolder holder = new CTQueryCallbackHolder(this);
            RequestHandle request = CTPackageRequests.queryPhoneInfo(queryId, errorReporter, stateStore.getMobile(queryId), holder);
            requests.put(holder, request);
        }
        if (verifyListener != null) {
            CTPackageQueryCallback callback = new CTPackageQueryCallback(this);
            RequestHandle request = HttpClientFactory.getAsyncClient()
                    .get(CTPackageRequests.queryProductTypes(
                            queryId,
                            stateStore.getProvinceId(queryId)
                    ), callback);
            requests.put(callback, request);
        }
    }

    /**
     * Every state is handled. Three states start HTTP checks, CHECK_NEED_CONFIRM is submitted to
     * the caller, the confirmed state requests a session token for the SMS step, one state starts
     * polling, and VERIFIED moves on to the data queries.
     */
    private void dispatchState() {
        CTQueryState state = stateStore.getState(queryId);
        switch (state) {
            case CHECK_API_ORDER:
                RequestHandle request = CTPackageRequests.queryProvinceByName(
                        queryId,
                        MobileCarrierArea.getProvinceOrDefault(queryId),
                        apiOrderCheck
                );
                requests.put(apiOrderCheck, request);
                break;
            case CHECK_API_ORDER_SUPPORTED:
                request = HttpClientFactory.getAsyncClient().get(
                        CTPackageRequests.queryProvinceByMobile(queryId, ""),
                        supportedCheck
                );
                requests.put(supportedCheck, request);
                break;
            case RECHECK_API_ORDER:
                request = CTPackageRequests.queryProvinceByName(
                        queryId,
                        stateStore.getProvinceName(queryId),
                        recheckApiOrderCheck
                );
                requests.put(recheckApiOrderCheck, request);
                break;
            case CHECK_NEED_CONFIRM:
                // The run waits here until onTaskComplete moves on to SEND_VERIFY_SMS_CONFIRMED.
                submit(state);
                break;
            case SEND_VERIFY_SMS_CONFIRMED:
                CTPackageRequests.requestSessionToken(
                        this.queryId,
                        sendSmsCheck
                );
                break;
            case START_POLLING_CHECK:
                if (pollingChecker == null) {
                    pollingChecker = new PollingThread(this, "CT Verify Polling Checker");
                    pollingChecker.start();
                    break;
                }
                break;
            case VERIFIED:
                onVerified();
                break;
        }
    }

    /**
     * The state is stored per queryId, so any instance with the same id sees it. Any earlier error
     * is cleared.
     */
    void updateState(CTQueryState state) {
        lastError = CTQueryError.NO_ERROR;
        stateStore.setState(queryId, state);
        dispatchResult(state);
    }

    /**
     * Only resultListener actually receives anything, as onUsageChanged with null usage and the
     * error.
     */
    void notifyError(CTQueryError error) {
        if (callback != null) {
            // CTQueryCallback declares no methods, so nothing is delivered to it
            CTQueryCallback listener = callback;
            int id = queryId;
        }
        if (resultListener != null) {
            resultListener.onUsageChanged(queryId, null, error);
        }
        if (verifyListener != null) {
            QueryListener listener = verifyListener;
            int id = queryId;
        }
    }

    final void clearListeners() {
        this.callback = null;
        this.resultListener = null;
        this.verifyListener = null;
    }

    /**
     * Logs each step of the verification polling: a tick, a reply or the end.
     */
    static void logPollingEvent() {
        Log.d("CTPackageQuery", "verify polling event");
    }

    @Override
    public final void start() {
    }

    @Override
    protected final void onTaskComplete() {
        // Only a query waiting in CHECK_NEED_CONFIRM advances; in any other state, completion is
        // ignored.
        CTQueryState state = stateStore.getState(queryId);
        if (state == CTQueryState.CHECK_NEED_CONFIRM) {
            changeState(CTQueryState.SEND_VERIFY_SMS_CONFIRMED);
        }
    }

    /**
     * A query that is already VERIFIED skips the state machine and goes straight to the data
     * requests. Otherwise dispatching happens once, and querying is set only after dispatchState
     * returns.
     */
    @Override
    public final void setCallback(PackageUsageCallback listener) {
        this.resultListener = listener;
        if (stateStore.getState(queryId) == CTQueryState.VERIFIED) {
            onVerified();
        } else if (!this.querying) {
            lastError = CTQueryError.NO_ERROR;
            dispatchState();
            this.querying = true;
        }
    }

    @Override
    public final String getString(int id) {
        // The id is used as a query id, returning the province name stored for that query.
        return stateStore.getProvinceName(id);
    }

    @Keep
    public enum CTQueryError implements PackageQueryResponse {
        NO_ERROR,
        NETWORK_ERROR,
        SEND_SMS_ERROR,
        CONTENT_ERROR,
        SERVER_ERROR,
        WRONG_PARAMETER_ERROR,
        TIME_OUT_ERROR,
        FAIL_ERROR,
        NO_CAPABILITY_ERROR,
        VERIFY_ERROR,
        NO_RECORD_ERROR,
        SIM_NOT_READY,
        UNKNOWN_ERROR;

        @Override
        public final int getId() {
            // The ordinal serves as the id, so reordering constants changes every id after the
            // moved one.
            return ordinal();
        }

        public final String getErrorMessage() {
            return name();
        }

        @Override
        public final boolean isApiOrderNotSupported() {
            return this == VERIFY_ERROR || this == NO_CAPABILITY_ERROR;
        }

        /**
         * Five constants are not reported: NO_ERROR, the two API order errors, NETWORK_ERROR and
         * SEND_SMS_ERROR. Every other error returns true.
         */
        public final boolean shouldReport() {
            switch (this) {
                case VERIFY_ERROR:
                case NO_CAPABILITY_ERROR:
                case NETWORK_ERROR:
                case SEND_SMS_ERROR:
                case NO_ERROR:
                    return false;
            }
            return true;
        }

        @Override
        public final boolean isOK() {
            return this == NO_ERROR;
        }

        @Override
        public final boolean isIncorrectInquiryCodeError() {
            return false;
        }

        @Override
        public final boolean isReceiveSmsTimeoutError() {
            return false;
        }

        @Override
        public final boolean isNoCapabilityError() {
            return this == NO_CAPABILITY_ERROR;
        }

        @Override
        public final PackageQueryType getQueryType() {
            return PackageQueryType.CT;
        }
    }

    @Keep
    public enum CTQueryState implements PackageMessage {
        CHECK_API_ORDER,
        CHECK_API_ORDER_SUPPORTED,
        RECHECK_API_ORDER,
        CHECK_NEED_CONFIRM,
        SEND_VERIFY_SMS_CONFIRMED,
        START_POLLING_CHECK,
        VERIFIED;

        public final int getId() {
            // The id is the ordinal, so the constant order fixes the ids.
            return ordinal();
        }

        public final String getName() {
            return name();
        }
    }

    @Keep
    public enum CTReportState {
        PROVINCE_CAN_API_ORDER_CHECK,
        VERIFIED_CHECK,
        POLLING_CHCEK,
        PACKAGE_QUERY,
        SUB_PACKAGE_QUERY,
        USAGE_QUERY,
        BUY_QUERY
    }
}

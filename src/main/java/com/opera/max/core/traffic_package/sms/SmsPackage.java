/*
 * Adapts the SMS-based traffic query to the PackageQuery base for one SIM slot. It mirrors the
 * SmsPackageQuery's state through a StateListener, posting a StatusPair on the EventBus at each
 * change. Usage, operator-info, reset and reload calls are forwarded to that query. Its string
 * getters and setters read and write fields of the slot's OperatorStore from
 * TrafficPackageManager. Stored results and flags come from QueryStorage.
 */
package com.opera.max.core.traffic_package.sms;

import android.text.TextUtils;

import com.opera.max.core.traffic_package.QueryError;
import com.opera.max.core.traffic_package.QueryResult;
import com.opera.max.core.traffic_package.QueryState;
import com.opera.max.core.traffic_package.QueryStorage;
import com.opera.max.core.traffic_package.QueryType;
import com.opera.max.core.traffic_package.ResponseHandler;
import com.opera.max.core.traffic_package.ResultCallback;
import com.opera.max.core.traffic_package.StateListener;
import com.opera.max.core.traffic_package.TrafficPackageManager;
import com.opera.max.core.traffic_package.usage.InfoField;
import com.opera.max.core.traffic_package.usage.OperatorStore;
import com.opera.max.core.traffic_package.usage.PackageQuery;
import com.opera.max.core.traffic_package.usage.UsageListener;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.web.StatusPair;

public final class SmsPackage extends PackageQuery {
    /**
     * Last state reported by the query; it starts as IDLE until the listener first fires.
     */
    SmsPackageQuery$SmsQueryState state;
    private final SmsPackageQuery query;
    private final OperatorStore store;

    public SmsPackage(int slotId) {
        // Key names handed to the base class; loadUsage and the flag loaders read QueryStorage
        // through its usageKey, reportedKey and notifiedKey.
        super(slotId, "SMS_PU", "SMS_ERROR", "SMS_TS", "SMS_HQ", "SMS_HQS");
        this.state = SmsPackageQuery$SmsQueryState.IDLE;
        StateListener listener = new StateListener() {
            @Override
            public final void onStateChanged(QueryState state) {
                SmsPackage.this.state = (SmsPackageQuery$SmsQueryState) state;
                // Each state change posts this slot's busy flag, computed from the state just
                // stored.
                EventBus.post(new StatusPair(SmsPackage.this.slotId, isBusy()));
            }
        };
        // smsQuery comes from the base class; it is cast to SmsPackageQuery after the listener is
        // attached.
        smsQuery.setStateListener(listener);
        this.query = (SmsPackageQuery) smsQuery;
        store = TrafficPackageManager.getInstance().getItem(this.slotId);
    }

    @Override
    public final void onUsageUpdated(UsageListener usageListener) {
        query.setUsageListener(usageListener);
    }

    /**
     * Reads the store's PROVINCE field, which onPhoneNumber writes.
     */
    @Override
    public final String getSmsCode() {
        return store.getField(InfoField.PROVINCE);
    }

    @Override
    public final void onPhoneNumber(String phoneNumber) {
        store.setProvince(phoneNumber);
    }

    /**
     * Reads OPERATOR_NAME, the field onInquiryCodeChanged writes.
     */
    @Override
    public final String getSmsKey() {
        return store.getField(InfoField.OPERATOR_NAME);
    }

    @Override
    public final void onInquiryCodeChanged(String inquiryCode) {
        store.setOperatorName(inquiryCode);
    }

    /**
     * Reads OPERATOR_BRAND, the field onOperatorChanged writes through setBrand.
     */
    public final String loadState() {
        return store.getField(InfoField.OPERATOR_BRAND);
    }

    @Override
    public final void onOperatorChanged(String Operator) {
        store.setBrand(Operator);
    }

    /**
     * Writes the phone number with a second argument of true, where InquiryResponseHandler passes
     * false.
     */
    public final void setOperatorBrand(String operatorBrand) {
        store.setPhoneNumber(operatorBrand, true);
    }

    @Override
    public final String getPhoneNumber() {
        // Reads OPERATOR_INQUIRY_CODE, the field onBrandChanged writes through setInquiryCode.
        return store.getField(InfoField.OPERATOR_INQUIRY_CODE);
    }

    @Override
    public final void onBrandChanged(String brand) {
        store.setInquiryCode(brand, true);
    }

    @Override
    public final boolean isReady() {
        // Ready only when the province, operator name and brand fields are all non-empty; null
        // counts as empty.
        return !TextUtils.isEmpty(getSmsCode()) &&
                !TextUtils.isEmpty(getSmsKey()) &&
                !TextUtils.isEmpty(loadState());
    }

    @Override
    protected final boolean isQueryInProgress() {
        // Reports a query in progress whenever any of those three fields is missing, whatever the
        // current state.
        return !isReady();
    }

    @Override
    protected final QueryError getQueryResult() {
        return SmsPackageQuery$SmsQueryError.NO_ERROR;
    }

    @Override
    public final void onSmsResult(String key, ResponseHandler handler) {
        // Usage is requested only for keys that isUsageValid accepts; other keys are dropped
        // silently.
        if (isUsageValid(key)) {
            query.requestUsage(key, handler);
        }
    }

    @Override
    public final void onProvinceChanged(String province) {
        query.applyProvince(province);
    }

    @Override
    public final boolean isEnabled() {
        return isBusy();
    }

    final boolean isBusy() {
        // Busy in every state except IDLE and DONE.
        return (this.state == SmsPackageQuery$SmsQueryState.IDLE || this.state == SmsPackageQuery$SmsQueryState.DONE) ? false : true;
    }

    @Override
    protected final QueryResult loadUsage() {
        QueryResult result = QueryStorage.loadResult(slotId, usageKey);
        // Never returns null: a missing stored result becomes a fresh QueryResult.
        return result == null ? new QueryResult() : result;
    }

    @Override
    protected final boolean loadReportedFlag() {
        return QueryStorage.loadBoolean(slotId, reportedKey, false, true);
    }

    @Override
    protected final boolean loadNotifiedFlag() {
        return QueryStorage.loadBoolean(slotId, notifiedKey, false, true);
    }

    @Override
    public final boolean isQueryNeeded() {
        return query.needsQuery();
    }

    @Override
    public final boolean parseSms(String key, String PhoneNubmer, ResultCallback callback) {
        return query.queryOperatorInfo(key, PhoneNubmer, callback);
    }

    @Override
    public final void reset() {
        query.clear();
    }

    @Override
    public final void refresh() {
        // The base refresh runs before the query reloads.
        super.refresh();
        query.reload();
    }

    @Override
    public final QueryError getLastResult() {
        // The stored error is an SmsQueryError ordinal; null means none is recorded and maps to
        // NO_ERROR.
        Integer lastErrIndex = getErrorCode();
        return lastErrIndex == null ? SmsPackageQuery$SmsQueryError.NO_ERROR :
                SmsPackageQuery$SmsQueryError.values()[lastErrIndex];
    }

    @Override
    public final boolean isAvailable() {
        return true;
    }

    @Override
    public final QueryType getUsageState() {
        return QueryType.SMS;
    }

    @Override
    public final QueryError getResult() {
        // Always returns SIM_NOT_READY, whatever the state.
        return SmsPackageQuery$SmsQueryError.SIM_NOT_READY;
    }
}

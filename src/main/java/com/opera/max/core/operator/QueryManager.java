/*
 * Exposes per-SIM package-query operations behind the SimQuery interface. It maps the caller's SIM
 * index (0 or 1) to an internal slot id through resolveSlotIndex and delegates to
 * TrafficPackageManager's per-slot objects. Getters block on a worker call for the live value and
 * fall back to the copy kept in the preference store; setters check their input, push it to the
 * slot and usually persist it. getState starts asynchronous queries whose outcome reaches the
 * single registered QueryListener as a JSON string through notifyResult. start, run by the
 * constructor, attaches one QueryResultCallback per configured slot, and stop detaches them and
 * cancels queued work tagged with this class's name.
 */
package com.opera.max.core.operator;

import android.text.TextUtils;

import com.opera.max.core.UserSettings;
import com.opera.max.core.telephony.CoreConfig;
import com.opera.max.core.traffic_package.OperatorInfo;
import com.opera.max.core.traffic_package.PackageInfo;
import com.opera.max.core.traffic_package.QueryItem;
import com.opera.max.core.traffic_package.QueryResult;
import com.opera.max.core.traffic_package.QueryResult2;
import com.opera.max.core.traffic_package.QueryType;
import com.opera.max.core.traffic_package.ResultCallback;
import com.opera.max.core.traffic_package.TrafficPackageManager;
import com.opera.max.core.traffic_package.sms.SmsPackageQuery;
import com.opera.max.core.traffic_package.usage.InfoField;
import com.opera.max.core.traffic_package.usage.OperatorUtils;
import com.opera.max.core.traffic_package.usage.PackageQuery;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.MobileCarrierArea;
import com.opera.max.core.util.PreferenceStore;
import com.opera.max.core.util.ThreadUtils;
import com.opera.max.core.util.DailyTime;
import com.opera.max.core.web.WebMarker;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every public method takes the caller's SIM index rather than an internal slot id, and all posted
 * work uses the tag "QueryManager", which is what lets stop() cancel queued tasks in one call.
 */
final class QueryManager implements SimQuery {
    /**
     * Persistent store for the last province, brand and inquiry code. Keys come from
     * QueryKey.keyFor(slotId), so values are kept per caller SIM index, and the getters read them
     * back when the live slot has no value.
     */
    final PreferenceStore log;
    /**
     * One state object per configured slot, created by start() and set to null by stop().
     * getState's type-2 path checks for null and then simply skips handing over the operator info.
     */
    QueryResultCallback[] slotStates;
    /**
     * The only result listener. A later registerListener call replaces it. While it is null,
     * checkAndQueryBrand and queryOperatorInfo refuse with CALLBACK_NOT_FOUND and notifyResult
     * drops results.
     */
    QueryListener callback;
    /**
     * Makes start() and stop() no-ops when repeated; both methods are synchronized on this
     * instance.
     */
    private boolean started;
    /**
     * Provinces that setOperator accepts, copied once from MobileCarrierArea when the object is
     * built.
     */
    private final Set<String> validProvinces;
    /**
     * The exact brand strings setQueryCode accepts; any other spelling is rejected. These seven
     * entries must match the mapping inside setQueryCode.
     */
    private final Set<String> brandNames;

    QueryManager() {
        log = new PreferenceStore("QueryManager");
        validProvinces = new HashSet(MobileCarrierArea.getProvinceNames());
        brandNames = new HashSet(Arrays.asList("动感地带", "全球通", "神州行", "联通2G",
                "联通3G", "联通4G", "中国电信"));
        // Slot listeners are attached as soon as the object exists, before any query is requested.
        start();
    }

    /**
     * Returns null for an unknown SIM index. Otherwise it returns the live province, or the stored
     * one when the live value is null or empty, or the empty default passed to the store when
     * neither exists.
     */
    @Override
    public final String getProvince(int slotId) {
        int slotIndex = resolveSlotIndex(slotId);
        String province = null;
        if (slotIndex >= 0) {
            String value = null;
            try {
                // Blocks the calling thread until the worker has run the lookup. Any exception
                // from callAndWait is swallowed, which leaves value null so the stored copy is
                // used.
                value = ((String) ThreadUtils.callAndWait(new Callable() {
                    public final Object call() {
                        return TrafficPackageManager.getInstance().getSlotInfo(slotIndex)
                                .getTotalUsage(InfoField.PROVINCE);
                    }
                }, "QueryManager"));
            } catch (Exception ignored) {
            }

            // Fall back to the last stored value when the live query has nothing
            if (!TextUtils.isEmpty(value)) {
                province = value;
            } else {
                // The key uses the caller's SIM index, not slotIndex, matching the key setOperator
                // writes.
                province = log.getString(QueryKey.PROV.keyFor(slotId), "");
            }
        }

        return province;
    }

    /**
     * Accepts only a non-empty province listed in validProvinces. It applies the value to the slot
     * through onPhoneNumber on the worker, then persists it and returns true. An unknown index or
     * an unlisted value returns false and changes nothing.
     */
    @Override
    public final boolean setOperator(int slotId, String value) {
        int slotIndex = resolveSlotIndex(slotId);
        boolean result = false;
        if (slotIndex >= 0) {
            boolean valid = TextUtils.isEmpty(value) ? false : validProvinces.contains(value);

            if (valid) {
                final String province = value;
                // runAndWait blocks until the slot has taken the province, so the stored copy is
                // written only after the slot update.
                ThreadUtils.runAndWait(new Runnable() {
                    public final void run() {
                        TrafficPackageManager.getInstance().getSlotInfo(slotIndex)
                                .onPhoneNumber(province);
                    }
                }, "QueryManager");
                log.putString(QueryKey.PROV.keyFor(slotId), value);
                result = true;
            }
        }

        return result;
    }

    /**
     * Same lookup as getProvince, but it reads the OPERATOR_BRAND field and falls back to the
     * brand that setQueryCode stored.
     */
    @Override
    public final String getBrand(int slotId) {
        int slotIndex = resolveSlotIndex(slotId);
        String str = null;
        if (slotIndex >= 0) {
            String value = null;
            try {
                value = ((String) ThreadUtils.callAndWait(new Callable() {
                    public final Object call() {
                        return TrafficPackageManager.getInstance().getSlotInfo(slotIndex)
                                .getTotalUsage(InfoField.OPERATOR_BRAND);
                    }
                }, "QueryManager"));
            } catch (Exception ignored) {
            }

            if (!TextUtils.isEmpty(value)) {
                str = value;
            } else {
                str = log.getString(QueryKey.BRAND.keyFor(slotId), "");
            }
        }

        return str;
    }

    /**
     * Accepts only a string from brandNames. It derives a carrier name from it and hands both
     * values to the slot on the worker. The result reflects validation alone: any exception from
     * the worker call is caught, and true is still returned.
     */
    @Override
    public final boolean setQueryCode(int slotId, String value) {
        int slotIndex = resolveSlotIndex(slotId);
        boolean result = false;
        if (slotIndex >= 0) {
            boolean valid = TextUtils.isEmpty(value) ? false : brandNames.contains(value);

            if (valid) {
                try {
                    final String brandName = value;
                    ThreadUtils.runAndWait(new Runnable() {
                        public final void run() {
                            // Derive the carrier from the brand name
                            String operator = null;
                            if (!TextUtils.isEmpty(brandName)) {
                                // The first three accepted brands map to one carrier name, the
                                // next three to a second, and the last brand maps to itself. Any
                                // other string leaves operator null, but brandNames has already
                                // filtered such strings out before this point.
                                if (brandName.equals("动感地带") || brandName.equals("全球通")
                                        || brandName.equals("神州行")) {
                                    operator = "中国移动";
                                } else if (brandName.equals("联通2G") || brandName.equals("联通3G")
                                        || brandName.equals("联通4G")) {
                                    operator = "中国联通";
                                } else {
                                    if (brandName.equals("中国电信")) {
                                        operator = "中国电信";
                                    }
                                }
                            }

                            // onBrandChanged receives the derived carrier name, and
                            // onOperatorChanged receives the brand string exactly as given.
                            TrafficPackageManager.getInstance().getSlotInfo(slotIndex)
                                    .onBrandChanged(operator);
                            TrafficPackageManager.getInstance().getSlotInfo(slotIndex)
                                    .onOperatorChanged(brandName);
                            // Unlike setOperator, this method persists inside the worker task, so
                            // the store is not written if either slot call above throws.
                            log.putString(QueryKey.BRAND.keyFor(slotId), brandName);
                        }
                    }, "QueryManager");
                } catch (Exception ignored) {
                }
                result = true;
            }
        }

        return result;
    }

    /**
     * Same lookup as getProvince for the OPERATOR_INQUIRY_CODE field, falling back to the code
     * setSlotName stored.
     */
    @Override
    public final String getQueryCode(int slotId) {
        int slotIndex = resolveSlotIndex(slotId);
        String code = null;
        if (slotIndex >= 0) {
            String value = null;
            try {
                value = ((String) ThreadUtils.callAndWait(new Callable() {
                    public final Object call() {
                        return TrafficPackageManager.getInstance().getSlotInfo(slotIndex)
                                .getTotalUsage(InfoField.OPERATOR_INQUIRY_CODE);
                    }
                }, "QueryManager"));
            } catch (Exception ignored) {
            }

            if (!TextUtils.isEmpty(value)) {
                code = value;
            } else {
                code = log.getString(QueryKey.CODE.keyFor(slotId), "");
            }
        }

        return code;
    }

    /**
     * Sets the slot's inquiry code without any check: any value, including null or empty, goes to
     * setInquiryCode with true and is persisted. Every known SIM index returns true.
     */
    @Override
    public final boolean setSlotName(int slotId, String value) {
        int slotIndex = resolveSlotIndex(slotId);
        boolean result = false;
        if (slotIndex >= 0) {
            final String code = value;
            ThreadUtils.runAndWait(new Runnable() {
                public final void run() {
                    TrafficPackageManager.getInstance().getSlotInfo(slotIndex)
                            .setInquiryCode(code, true);
                }
            }, "QueryManager");
            log.putString(QueryKey.CODE.keyFor(slotId), value);
            result = true;
        }

        return result;
    }

    /**
     * Replaces any earlier listener; results go to one listener at a time.
     */
    @Override
    public final void registerListener(QueryListener listener) {
        this.callback = listener;
    }

    /**
     * Dispatches on queryType. Type 0 starts the brand query directly. Type 1 queries operator
     * info and reports it. Type 2 queries operator info and, if the info is complete, continues
     * into the brand query. Any other value returns INVALID_QUERY_TYPE. The returned int is a
     * QueryErrorCode ordinal that says only whether the request was accepted; the real outcome
     * arrives later through notifyResult.
     */
    @Override
    public final int getState(int slotId, int queryType) {
        int code = QueryErrorCode.INVALID_QUERY_TYPE.ordinal();
        // This is recorded on every call, including rejected calls and calls with an unknown type.
        UserSettings.getInstance().markPqRun();
        if (queryType == 0) {
            code = checkAndQueryBrand(slotId);
        } else if (queryType == 1) {
            final int slotIndex = resolveSlotIndex(slotId);
            // Type 1 stores whatever province, brand and inquiry code the operator info carries,
            // then sends a report with queryType 1 whether or not the query succeeded.
            code = queryOperatorInfo(slotIndex, new ResultCallback() {
                public final void onComplete(OperatorInfo info, QueryResult2 result) {
                    if (result.isOK()) {
                        if (info != null) {
                            if (!TextUtils.isEmpty(info.province)) {
                                setOperator(slotIndex, info.province);
                            }

                            if (!TextUtils.isEmpty(info.brand)) {
                                setQueryCode(slotIndex, info.brand);
                                // The inquiry code comes from the package entry found by the brand
                                // name. Nothing is stored when there is no entry or when its value
                                // is empty.
                                PackageInfo packageInfo = info.getPackageInfo(info.brand);
                                if (packageInfo != null) {
                                    String pckName = packageInfo.value;
                                    if (!TextUtils.isEmpty(pckName)) {
                                        setSlotName(slotIndex, pckName);
                                    }
                                }
                            }
                        }
                    }

                    // Errors are translated only for SMS-type results. For any other query type
                    // the report carries UNKNOWN_ERROR, whatever isOK() returned.
                    QueryErrorCode errorCode = QueryErrorCode.UNKNOWN_ERROR;
                    if (result.getQueryType() == QueryType.SMS) {
                        // The cast relies on SMS-type results being SmsPackageQuery.SmsQueryError
                        // constants. SERVER_ERROR, CONTENT_ERROR and NOT_SUPPORT_ERROR all become
                        // SERVER_ERROR, so the listener cannot tell them apart, and an unlisted
                        // constant keeps UNKNOWN_ERROR.
                        switch ((SmsPackageQuery.SmsQueryError) result) {
                            case NO_ERROR: {
                                errorCode = QueryErrorCode.OK;
                                break;
                            }
                            case NETWORK_ERROR: {
                                errorCode = QueryErrorCode.NETWORK_ERROR;
                                break;
                            }
                            case SERVER_ERROR:
                            case CONTENT_ERROR:
                            case NOT_SUPPORT_ERROR: {
                                errorCode = QueryErrorCode.SERVER_ERROR;
                                break;
                            }
                            case SEND_SMS_ERROR: {
                                errorCode = QueryErrorCode.SEND_SMS_ERROR;
                                break;
                            }
                            case RECV_SMS_TIMEOUT_ERROR: {
                                errorCode = QueryErrorCode.RECV_SMS_ERROR;
                                break;
                            }
                            case INQUIRY_CODE_NOT_FOUND_ERROR: {
                                errorCode = QueryErrorCode.QUERY_CODE_NOT_FOUND;
                                break;
                            }
                            case INQUIRY_CODE_CHANGED_ERROR: {
                                errorCode = QueryErrorCode.QUERY_CODE_CHANGED;
                                break;
                            }
                            case INCORRECT_INQUIRY_CODE_ERROR: {
                                errorCode = QueryErrorCode.QUERY_CODE_INCORRECT;
                                break;
                            }
                            case OPERATOR_BUSY_ERROR: {
                                errorCode = QueryErrorCode.OPERATOR_BUSY_ERROR;
                                break;
                            }
                            case SIM_NOT_READY: {
                                errorCode = QueryErrorCode.SIM_NOT_READY;
                                break;
                            }
                        }
                    }

                    // The report carries the internal slot index rather than the caller's SIM
                    // index, plus the error ordinal and message. When info is null, org.json's put
                    // with a null value removes the name, so the operatorInfo key is absent. If a
                    // JSONException occurs, the fields already added are still sent.
                    JSONObject resultObj = new JSONObject();
                    try {
                        resultObj.put("slotId", slotIndex);
                        resultObj.put("queryType", 1);
                        resultObj.put("errorCode", errorCode.ordinal());
                        resultObj.put("errorMsg", errorCode.getMessage());
                        resultObj.put("operatorInfo",
                                info != null ? info.toJson() : null);
                    } catch (JSONException ignored) {
                    }

                    notifyResult(resultObj.toString());
                }
            });
        } else if (queryType == 2) {
            final int slotIndex = resolveSlotIndex(slotId);
            // Type 2 is refused with LAST_QUERY_NOT_FINISH while the slot item reports
            // isEnabled(), which is the same test checkAndQueryBrand applies.
            if (!TrafficPackageManager.getInstance().getItem(slotIndex)
                    .isEnabled()) {
                code = queryOperatorInfo(slotIndex, new ResultCallback() {
                    public final void onComplete(OperatorInfo info, QueryResult2 result) {
                        if (result.isOK()) {
                            // A successful query must still carry a province, an operator and a
                            // brand before the flow continues. The checks run in that order, so
                            // info that lacks both a province and a brand reports
                            // PROVINCE_NOT_FOUND.
                            QueryErrorCode errorCode = null;
                            if (info == null) {
                                errorCode = QueryErrorCode.UNKNOWN_ERROR;
                            } else if (TextUtils.isEmpty(info.province)) {
                                errorCode = QueryErrorCode.PROVINCE_NOT_FOUND;
                            } else if (TextUtils.isEmpty(info.operator)
                                    || TextUtils.isEmpty(info.brand)) {
                                errorCode = QueryErrorCode.BRAND_NOT_FOUND;
                            } else {
                                errorCode = QueryErrorCode.OK;
                            }

                            if (errorCode == QueryErrorCode.OK) {
                                // errorCode is OK only after info passed the null check above, so
                                // this test always holds here.
                                if (info != null) {
                                    if (!TextUtils.isEmpty(info.province)) {
                                        setOperator(slotIndex, info.province);
                                    }
                                    if (!TextUtils.isEmpty(info.brand)) {
                                        setQueryCode(slotIndex, info.brand);
                                        PackageInfo packageInfo = info
                                                .getPackageInfo(info.brand);
                                        if (packageInfo != null) {
                                            String pckName = packageInfo.value;
                                            if (!TextUtils.isEmpty(pckName)) {
                                                setSlotName(slotIndex, pckName);
                                            }
                                        }
                                    }
                                }

                                // Remember the operator info on this slot's state, then run the brand query
                                QueryResultCallback slotState = null;
                                // Each state is matched by the internal slot id that start() gave
                                // it.
                                if (slotStates != null) {
                                    QueryResultCallback[] states = slotStates;
                                    int count = states.length;
                                    for (int i = 0; i < count; i++) {
                                        QueryResultCallback state = states[i];
                                        if (state.slotId == slotIndex) {
                                            slotState = state;
                                            break;
                                        }
                                    }
                                }
                                // The info is kept only when start() has built a state for this
                                // slot, and is stored before checkAndQueryBrand runs.
                                if (slotState != null) {
                                    slotState.operatorInfo = info;
                                }
                                // The returned code is discarded, so a refusal at this step
                                // produces no notifyResult call for the type-2 request.
                                checkAndQueryBrand(slotIndex);
                            } else {
                                sendBrandError(slotIndex, info, errorCode);
                            }
                        } else {
                            // Failure path: the same SMS error translation as type 1, followed by
                            // a report built by sendBrandError with queryType 2.
                            QueryErrorCode errorCode = QueryErrorCode.UNKNOWN_ERROR;
                            if (result.getQueryType() == QueryType.SMS) {
                                switch ((SmsPackageQuery.SmsQueryError) result) {
                                    case NO_ERROR: {
                                        errorCode = QueryErrorCode.OK;
                                        break;
                                    }
                                    case NETWORK_ERROR: {
                                        errorCode = QueryErrorCode.NETWORK_ERROR;
                                        break;
                                    }
                                    case SERVER_ERROR:
                                    case CONTENT_ERROR:
                                    case NOT_SUPPORT_ERROR: {
                                        errorCode = QueryErrorCode.SERVER_ERROR;
                                        break;
                                    }
                                    case SEND_SMS_ERROR: {
                                        errorCode = QueryErrorCode.SEND_SMS_ERROR;
                                        break;
                                    }
                                    case RECV_SMS_TIMEOUT_ERROR: {
                                        errorCode = QueryErrorCode.RECV_SMS_ERROR;
                                        break;
                                    }
                                    case INQUIRY_CODE_NOT_FOUND_ERROR: {
                                        errorCode = QueryErrorCode.QUERY_CODE_NOT_FOUND;
                                        break;
                                    }
                                    case INQUIRY_CODE_CHANGED_ERROR: {
                                        errorCode = QueryErrorCode.QUERY_CODE_CHANGED;
                                        break;
                                    }
                                    case INCORRECT_INQUIRY_CODE_ERROR: {
                                        errorCode = QueryErrorCode.QUERY_CODE_INCORRECT;
                                        break;
                                    }
                                    case OPERATOR_BUSY_ERROR: {
                                        errorCode = QueryErrorCode.OPERATOR_BUSY_ERROR;
                                        break;
                                    }
                                    case SIM_NOT_READY: {
                                        errorCode = QueryErrorCode.SIM_NOT_READY;
                                        break;
                                    }
                                }
                            }

                            sendBrandError(slotIndex, info, errorCode);
                        }
                    }

                    // Builds the same JSON shape as the type-1 report but with queryType 2. It is
                    // used for both incomplete operator info and failed queries.
                    private void sendBrandError(int slot, OperatorInfo info,
                            QueryErrorCode errorCode) {
                        JSONObject resultObj = new JSONObject();
                        try {
                            resultObj.put("slotId", slot);
                            resultObj.put("queryType", 2);
                            resultObj.put("errorCode", errorCode.ordinal());
                            resultObj.put("errorMsg", errorCode.getMessage());
                            resultObj.put("operatorInfo",
                                    info != null ? info.toJson() : null);
                        } catch (JSONException ignored) {
                        }

                        notifyResult(resultObj.toString());
                    }
                });
            } else {
                code = QueryErrorCode.LAST_QUERY_NOT_FINISH.ordinal();
            }
        }

        return code;
    }

    /**
     * Starts the brand/package query after checks in a fixed order: valid SIM index, registered
     * listener, non-empty brand, non-empty province, and no query already running on the item. It
     * returns the first failure's ordinal. Brand and province come from getBrand and getProvince,
     * so stored fallbacks count. On success it only posts work and returns OK.
     */
    final int checkAndQueryBrand(int slotId) {
        int ordinal;
        int slotIndex = resolveSlotIndex(slotId);
        if (slotIndex < 0) {
            ordinal = QueryErrorCode.INVALID_SLOT_ID.ordinal();
        } else if (callback == null) {
            ordinal = QueryErrorCode.CALLBACK_NOT_FOUND.ordinal();
        } else if (TextUtils.isEmpty(getBrand(slotId))) {
            ordinal = QueryErrorCode.BRAND_NOT_FOUND.ordinal();
        } else if (TextUtils.isEmpty(getProvince(slotId))) {
            ordinal = QueryErrorCode.PROVINCE_NOT_FOUND.ordinal();
        } else if (TrafficPackageManager.getInstance().getItem(slotIndex)
                .isEnabled()) {
            ordinal = QueryErrorCode.LAST_QUERY_NOT_FINISH.ordinal();
        } else {
            // A new ListenerForwarder is added on each accepted call. It is added before setActive
            // so it is already registered when the slot becomes active.
            ThreadUtils.runOnHandler(new Runnable() {
                public final void run() {
                    TrafficPackageManager.getInstance()
                            .addListener(slotIndex, new ListenerForwarder(QueryManager.this, (byte) 0));
                    TrafficPackageManager.getInstance().setActive(slotIndex, true);
                }
            }, "QueryManager");
            ordinal = QueryErrorCode.OK.ordinal();
        }

        return ordinal;
    }

    /**
     * Starts the operator-info query used by getState types 1 and 2. It refuses an unknown index,
     * a missing listener, or an item that reports isQueryNeeded(). Otherwise it reads the province
     * and carrier name on the calling thread, posts the query to the main thread, and returns OK
     * before anything has run.
     */
    private int queryOperatorInfo(int slotId, final ResultCallback resultCallback) {
        int ordinal = QueryErrorCode.CALLBACK_NOT_FOUND.ordinal();
        final int slotIndex = resolveSlotIndex(slotId);
        if (slotIndex < 0) {
            ordinal = QueryErrorCode.INVALID_SLOT_ID.ordinal();
        } else if (callback == null) {
            ordinal = QueryErrorCode.CALLBACK_NOT_FOUND.ordinal();
        } else if (TrafficPackageManager.getInstance().getItem(slotIndex)
                .isQueryNeeded()) {
            ordinal = QueryErrorCode.LAST_QUERY_NOT_FINISH.ordinal();
        } else {
            final String province = MobileCarrierArea.getProvinceOrDefault(slotIndex);
            final String operatorName = OperatorUtils.getCarrierName(slotIndex);
            OperatorUtils.getDefaultOperator(operatorName);
            ThreadUtils.runOnMainThread(new Runnable() {
                public final void run() {
                    // When the item's usage state is QueryType.CT, resultCallback is never called.
                    // An UNKNOWN_ERROR report with queryType 1 is sent instead, even when getState
                    // was called with type 2.
                    if (TrafficPackageManager.getInstance().getItem(slotIndex)
                            .getUsageState() == QueryType.CT) {
                        JSONObject resultObj = new JSONObject();
                        try {
                            resultObj.put("slotId", slotIndex);
                            resultObj.put("queryType", 1);
                            resultObj.put("errorCode",
                                    QueryErrorCode.UNKNOWN_ERROR.ordinal());
                            resultObj.put("errorMsg",
                                    QueryErrorCode.UNKNOWN_ERROR.getMessage());
                            resultObj.put("operatorInfo", null);
                        } catch (JSONException ignored) {
                        }

                        notifyResult(resultObj.toString());
                    } else {
                        // parseSms receives the province and carrier name that were captured
                        // before posting, together with the caller's resultCallback.
                        TrafficPackageManager.getInstance().getItem(slotIndex)
                                .parseSms(province, operatorName, resultCallback);
                    }
                }
            });
            ordinal = QueryErrorCode.OK.ordinal();
        }

        return ordinal;
    }

    /**
     * Passes the value unchecked to the item's onSmsResult with a null second argument, queued on
     * the worker. Nothing is persisted, and an unknown SIM index is ignored.
     */
    @Override
    public final void setProvince(int slotId, String value) {
        final int slotIndex = resolveSlotIndex(slotId);
        if (slotIndex >= 0) {
            final String province = value;
            ThreadUtils.runOnHandler(new Runnable() {
                public final void run() {
                    TrafficPackageManager.getInstance().getItem(slotIndex)
                            .onSmsResult(province, null);
                }
            }, "QueryManager");
        }
    }

    /**
     * Passes the value unchecked to the item's onProvinceChanged, queued on the worker. An unknown
     * SIM index is ignored.
     */
    @Override
    public final void setBrand(int slotId, String value) {
        final int slotIndex = resolveSlotIndex(slotId);
        if (slotIndex >= 0) {
            final String operator = value;
            ThreadUtils.runOnHandler(new Runnable() {
                public final void run() {
                    TrafficPackageManager.getInstance().getItem(slotIndex)
                            .onProvinceChanged(operator);
                }
            }, "QueryManager");
        }
    }

    /**
     * Builds and registers the slot states once. After stop() has cleared slotStates, a later
     * start() builds a new set for whatever slot ids CoreConfig reports at that time.
     */
    @Override
    public final synchronized void start() {
        if (!started) {
            if (slotStates == null) {
                int[] slots = CoreConfig.getInstance().getSlotIds();
                slotStates = new QueryResultCallback[slots.length];
                for (int i = 0; i < slots.length; ++i) {
                    // Each state is keyed by the internal slot id, which stop() uses to remove it
                    // and which getState's type-2 path uses to find it.
                    slotStates[i] = new QueryResultCallback(this, slots[i], (byte) 0);
                    TrafficPackageManager.getInstance().addListener(slots[i], slotStates[i]);
                }
            }

            started = true;
        }
    }

    /**
     * Cancels queued tasks with this class's tag, removes the listener that start() registered for
     * each slot, and drops the array so the next start() registers again from scratch.
     */
    @Override
    public final synchronized void stop() {
        if (started) {
            ThreadUtils.removeAllCallbacks("QueryManager");
            if (slotStates != null) {
                QueryResultCallback[] states = slotStates;
                int count = states.length;
                for (int i = 0; i < count; ++i) {
                    QueryResultCallback slotState = states[i];
                    TrafficPackageManager.getInstance().removeListener(slotState.slotId, slotState);
                }
            }

            slotStates = null;
            started = false;
        }
    }

    /**
     * Applies user-entered totals and used amounts for the package and background allowances,
     * deriving each remainder with OperatorUtils.subtractUsage. For example, packTotal 500 and
     * packUsed 120 pass 500, 120 and the subtraction's result. The work is queued, so true only
     * means the SIM index was valid.
     */
    @Override
    public final boolean query(int slotId, final int packTotal, final int packUsed, final int bgTotal,
            final int bgUsed, final boolean flag) {
        int slotIndex = resolveSlotIndex(slotId);
        boolean result = false;
        if (slotIndex >= 0) {
            ThreadUtils.runOnHandler(new Runnable() {
                public final void run() {
                    PackageQuery query = TrafficPackageManager.getInstance().getItem(slotIndex);
                    // A slot without an item silently drops the values.
                    if (query != null) {
                        int availablePackUsage = OperatorUtils.subtractUsage(packTotal, packUsed);
                        int availableBgUsage = OperatorUtils.subtractUsage(bgTotal, bgUsed);
                        query.setUserUsage(packTotal, packUsed, availablePackUsage, bgTotal, bgUsed,
                                availableBgUsage, flag);
                    }
                }
            }, "QueryManager");
            result = true;
        }

        return result;
    }

    /**
     * Returns the amount of the slot's sum item when the item exists and isValid() holds.
     * Otherwise it returns -1, which also covers an unknown SIM index.
     */
    @Override
    public final int getErrorCode(int slotId) {
        QueryItem usageItem = selectedPackage(slotId);
        int errorCode = -1;
        if (usageItem != null && usageItem.isValid()) {
            return usageItem.amount;
        }

        return errorCode;
    }

    /**
     * Returns the sum item's count when QueryResult.isNotNegative accepts it, otherwise -1. Unlike
     * getErrorCode, this method does not consult isValid().
     */
    @Override
    public final int getRetryCount(int slotId) {
        QueryItem usageItem = selectedPackage(slotId);
        int retryNum = -1;
        if (usageItem != null) {
            boolean retryLarger = QueryResult.isNotNegative(usageItem.count);
            if (retryLarger) {
                return usageItem.count;
            }
        }

        return retryNum;
    }

    /**
     * Same rule as getErrorCode, but it reads the idle item from currentPackage instead of the sum
     * item.
     */
    @Override
    public final int getSlotStatus(int slotId) {
        QueryItem usageItem = currentPackage(slotId);
        int errorCode = -1;
        if (usageItem != null && usageItem.isValid()) {
            return usageItem.amount;
        }

        return errorCode;
    }

    /**
     * Same rule as getRetryCount, applied to the idle item.
     */
    @Override
    public final int getQueryType(int slotId) {
        QueryItem usageItem = currentPackage(slotId);
        int queryType = -1;
        if (usageItem != null) {
            boolean queryTypeLarger = QueryResult.isNotNegative(usageItem.count);
            if (queryTypeLarger) {
                return usageItem.count;
            }
        }

        return queryType;
    }

    /**
     * True only when the idle item exists and its visible flag is set. An unknown SIM index or an
     * absent item gives false.
     */
    @Override
    public final boolean isReady(int slotId) {
        boolean ready = false;
        QueryItem usageItem = currentPackage(slotId);
        if (usageItem != null) {
            ready = usageItem.visible;
        }

        return ready;
    }

    /**
     * Returns the idle item of the slot's usage, or null when the index is unknown or the slot has
     * no item. getSlotStatus, getQueryType and isReady share it.
     */
    private static QueryItem currentPackage(int slotId) {
        int slotIndex = resolveSlotIndex(slotId);
        QueryItem usageItem = null;
        if (slotIndex >= 0) {
            PackageQuery packageQuery = TrafficPackageManager.getInstance().getItem(slotIndex);
            if (packageQuery != null) {
                usageItem = packageQuery.getUsage().getIdleItem();
            }
        }

        return usageItem;
    }

    /**
     * Counterpart of currentPackage that returns the usage's sum item; getErrorCode and
     * getRetryCount use it.
     */
    private static QueryItem selectedPackage(int slotId) {
        int slotIndex = resolveSlotIndex(slotId);
        QueryItem usageItem = null;
        if (slotIndex >= 0) {
            PackageQuery packageQuery = TrafficPackageManager.getInstance().getItem(slotIndex);
            if (packageQuery != null) {
                usageItem = packageQuery.getUsage().getSumItem();
            }
        }

        return usageItem;
    }

    /**
     * Parses both daily times. Only when both parse are they stored as the idle-traffic start and
     * end and a WebMarker event is posted. If either fails, nothing changes and false is returned.
     */
    @Override
    public final boolean setCredentials(String start, String end) {
        boolean result = false;
        DailyTime startTime = DailyTime.parse(start, null);
        DailyTime endTime = DailyTime.parse(end, null);
        if (startTime != null && endTime != null) {
            UserSettings settings = UserSettings.getInstance();
            settings.setTrafficIdleStart(startTime);
            settings.setTrafficIdleEnd(endTime);
            result = true;
            // The event is posted after both settings have been written.
            EventBus.post(new WebMarker());
        }
        return result;
    }

    // Maps the caller's SIM index to the internal slot id, or -1 if there is none
    private static int resolveSlotIndex(int item) {
        // On a single-SIM device only index 0 is accepted. On multi-SIM devices, 0 and 1 map to
        // the first and second slots, and any other value, such as 2 or -1, yields -1, which every
        // caller treats as invalid.
        int slotIndex = -1;
        if (CoreConfig.getInstance().isSingleSim()) {
            if (item == 0) {
                slotIndex = CoreConfig.SLOT_SINGLE;
            }
        } else {
            switch (item) {
                case 0: {
                    slotIndex = CoreConfig.SLOT_FIRST;
                    break;
                }
                case 1: {
                    slotIndex = CoreConfig.SLOT_SECOND;
                    break;
                }
            }
        }

        return slotIndex;
    }

    /**
     * Drops null or empty strings, and drops any result that arrives while no listener is
     * registered.
     */
    final void notifyResult(String result) {
        if (!TextUtils.isEmpty(result) && callback != null) {
            callback.onResult(result);
        }
    }
}

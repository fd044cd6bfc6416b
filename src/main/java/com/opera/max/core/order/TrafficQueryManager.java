/*
 * Runs carrier data-package queries per SIM slot and sends their results to one PayListener,
 * mostly as JSON strings. Province, brand and inquiry code are read and written through
 * PackageQueryHelper on the "QueryManager" thread. Saved values are also written to PrefsStore, so
 * getters fall back to them when the helper returns empty. getInt starts one of three query types.
 * Results come back through anonymous PackageQueryCallbacks, the per-slot QueryCallbacks
 * registered in clear, and UsageListenerAdapter. All of them end in notifyListener or the
 * listener's onPayResult.
 */
package com.opera.max.core.order;

import android.text.TextUtils;

import com.opera.max.core.sim.SimManager;
import com.opera.max.core.traffic_package.PackageInfo2;
import com.opera.max.core.traffic_package.PackageQueryCallback;
import com.opera.max.core.traffic_package.PackageQueryHelper;
import com.opera.max.core.traffic_package.PackageQueryResponse;
import com.opera.max.core.traffic_package.PackageQueryType;
import com.opera.max.core.traffic_package.SubscriberInfo;
import com.opera.max.core.traffic_package.china_telecom.CTPackageQuery;
import com.opera.max.core.traffic_package.query.OperatorUtils;
import com.opera.max.core.traffic_package.sms.SmsPackageQuery;
import com.opera.max.core.util.MobileCarrierArea;
import com.opera.max.core.util.PrefsStore;
import com.opera.max.core.util.ThreadUtils;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

final class TrafficQueryManager implements PackageStore {

    /**
     * One QueryCallback per SIM slot id. clear builds it and clearAll sets it to null; getInt
     * reads it under the manager's lock.
     */
    QueryCallback[] slotCallbacks;

    /**
     * Every report is delivered here. Queries refuse to start with CALLBACK_NOT_FOUND while it is
     * null.
     */
    PayListener listener;

    /**
     * Copied once at construction; saveProvince accepts only names in this set.
     */
    private final Set<String> provinces = new HashSet<String>(MobileCarrierArea.getProvinceNames());

    /**
     * Brand names that saveBrand accepts, matched by exact string equality.
     */
    private final Set<String> brands = new HashSet<String>(Arrays.asList("动感地带",
            "全球通", "神州行",
            "联通2G",
            "联通3G", "联通4G",
            "中国电信"));

    /**
     * Stores province, brand and code under QueryKey keys, so the getters still return a value
     * when the helper has none.
     */
    final PrefsStore log = new PrefsStore("QueryManager");

    /**
     * Keeps clear and clearAll paired, so callbacks are neither registered twice nor removed
     * twice.
     */
    private boolean initialized;

    /**
     * Converts a provider response into a QueryError. The response is cast to the SMS or CT error
     * enum according to its query type, so its concrete class must match that type. Any other
     * query type, or a constant not listed below, yields UNKNOWN_ERROR.
     */
    static QueryError toQueryError(PackageQueryResponse query) {
        QueryError ret = QueryError.UNKNOWN_ERROR;
        if (query.getQueryType() == PackageQueryType.SMS) {
            switch ((SmsPackageQuery.SmsQueryError) query) {
                case NO_ERROR:
                    ret = QueryError.OK;
                    break;
                case NETWORK_ERROR:
                    ret = QueryError.NETWORK_ERROR;
                    break;
                case CONTENT_ERROR:
                // Content, server and not-supported failures all become SERVER_ERROR, so callers
                // cannot tell them apart.
                case SERVER_ERROR:
                case NOT_SUPPORT_ERROR:
                    ret = QueryError.SERVER_ERROR;
                    break;
                case RECV_SMS_TIMEOUT_ERROR:
                    ret = QueryError.RECV_SMS_ERROR;
                    break;
                case SEND_SMS_ERROR:
                    ret = QueryError.SEND_SMS_ERROR;
                    break;
                case INQUIRY_CODE_NOT_FOUND_ERROR:
                    ret = QueryError.QUERY_CODE_NOT_FOUND;
                    break;
                case INQUIRY_CODE_CHANGED_ERROR:
                    ret = QueryError.QUERY_CODE_CHANGED;
                    break;
                case INCORRECT_INQUIRY_CODE_ERROR:
                    ret = QueryError.QUERY_CODE_INCORRECT;
                    break;
                case OPERATOR_BUSY_ERROR:
                    ret = QueryError.OPERATOR_BUSY_ERROR;
                    break;
                case SIM_NOT_READY:
                    ret = QueryError.SIM_NOT_READY;
                    break;
                default:
                    break;
            }
        } else if (query.getQueryType() == PackageQueryType.CT) {
            switch ((CTPackageQuery.CTQueryError) query) {
                case NO_ERROR:
                    ret = QueryError.OK;
                    break;
                case NETWORK_ERROR:
                    ret = QueryError.NETWORK_ERROR;
                    break;
                case CONTENT_ERROR:
                case SERVER_ERROR:
                    ret = QueryError.SERVER_ERROR;
                    break;
                case SEND_SMS_ERROR:
                    ret = QueryError.SEND_SMS_ERROR;
                    break;
                case SIM_NOT_READY:
                    ret = QueryError.SIM_NOT_READY;
                    break;
                default:
                    break;
            }
        }
        return ret;
    }

    /**
     * Sends one operator-info result with the fields slotId, queryType, errorCode (the QueryError
     * ordinal), errorMsg and operatorInfo. A null info is stored by Gson as a JSON null.
     */
    static void reportOperatorInfo(TrafficQueryManager manager, int slotId, int queryType,
                                   SubscriberInfo operatorInfo, QueryError error) {
        JsonObject json = new JsonObject();
        json.addProperty("slotId", slotId);
        json.addProperty("queryType", queryType);
        json.addProperty("errorCode", error.ordinal());
        json.addProperty("errorMsg", error.getMessage());
        json.add("operatorInfo", operatorInfo != null ? operatorInfo.toJsonObject() : null);
        manager.notifyListener(json.toString());
    }

    /**
     * Each field is saved on its own. saveProvince and saveBrand drop values outside their allowed sets
     * without failing, and the code is saved whenever the brand is non-empty and its BrandInfo has
     * a queryCode, even if saveBrand rejected that brand.
     */
    static void saveOperatorInfo(TrafficQueryManager manager, int slotId, SubscriberInfo operatorInfo) {
        if (operatorInfo != null) {
            if (!TextUtils.isEmpty(operatorInfo.province)) {
                manager.saveProvince(slotId, operatorInfo.province);
            }
            if (!TextUtils.isEmpty(operatorInfo.brand)) {
                manager.saveBrand(slotId, operatorInfo.brand);
                // The inquiry code comes from the BrandInfo that matches the brand name just
                // saved.
                PackageInfo2 brandInfo = operatorInfo.findBrandInfo(operatorInfo.brand);
                if (brandInfo != null) {
                    String code = brandInfo.value;
                    if (!TextUtils.isEmpty(code)) {
                        manager.saveInquiryCode(slotId, code);
                    }
                }
            }
        }
    }

    /**
     * Registers the per-slot callbacks at once, so updates are relayed as soon as the manager
     * exists.
     */
    TrafficQueryManager() {
        clear();
    }

    /**
     * Reads the label from the slot's query on the "QueryManager" thread. It falls back to the
     * saved "PROV" pref when the label is empty or the call throws. Returns null for an
     * unsupported slot and "" when nothing is saved. The pref key uses the caller's slotId, while
     * the helper uses the resolved slot.
     */
    @Override
    public final String getProvince(int slotId) {
        String result = null;
        int slot = resolveSlot(slotId);
        if (slot >= 0) {
            Callable<String> task = new Callable<String>() {
                @Override
                public String call() {
                    return PackageQueryHelper.getInstance()
                            .getQuery(slot).getLabel();
                }
            };
            String province = null;
            try {
                province = ThreadUtils.callOnThread(task, "QueryManager");
            } catch (Exception e) {
            }
            // Example: if the helper returns "" and the pref "PROV0" holds a province, that saved
            // province is returned for slotId 0.
            result = TextUtils.isEmpty(province) ?
                    log.getString(QueryKey.PROV.keyFor(slotId), "") : province;
        }
        return result;
    }

    /**
     * Only provinces listed by MobileCarrierArea.getProvinceNames() are accepted. Anything else,
     * including empty, returns false and changes nothing.
     */
    @Override
    public final boolean saveProvince(int slotId, final String province) {
        boolean result = false;
        int slot = resolveSlot(slotId);
        if (slot >= 0) {
            if (!TextUtils.isEmpty(province) && provinces.contains(province)) {
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        PackageQueryHelper.getInstance().getQuery(slot).setLabel(province);
                    }
                };
                // The helper is updated in a blocking call before the pref is written, so both
                // hold the new province when this returns.
                ThreadUtils.runBlockingOn(task, "QueryManager");
                log.putString(QueryKey.PROV.keyFor(slotId), province);
                result = true;
            }
        }
        return result;
    }

    /**
     * Same lookup order as getProvince, using the "BRAND" key.
     */
    @Override
    public final String getBrand(int slotId) {
        String result = null;
        int slot = resolveSlot(slotId);
        if (slot >= 0) {
            Callable<String> task = new Callable<String>() {
                @Override
                public String call() {
                    return PackageQueryHelper.getInstance()
                            .getQuery(slot).getOperatorBrand();
                }
            };
            String brand = null;
            try {
                brand = ThreadUtils.callOnThread(task, "QueryManager");
            }
            catch (Exception e) {
            }
            result = TextUtils.isEmpty(brand) ?
                    log.getString(QueryKey.BRAND.keyFor(slotId), "") : brand;
        }
        return result;
    }

    /**
     * Unlike saveProvince, this writes the pref inside the task and swallows exceptions from the
     * blocking call. It returns true whenever the brand passes validation.
     */
    @Override
    public final boolean saveBrand(int slotId, final String name) {
        boolean result = false;
        int slot = resolveSlot(slotId);
        if (slot >= 0) {
            if (!TextUtils.isEmpty(name) && brands.contains(name)) {
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        PackageQueryHelper.getInstance()
                                .getQuery(slot).setBrand(name);
                        log.putString(QueryKey.BRAND.keyFor(slotId), name);
                    }
                };
                try {
                    ThreadUtils.runBlockingOn(task, "QueryManager");
                }
                catch (Exception e) {
                }
                result = true;
            }
        }
        return result;
    }

    /**
     * Same lookup order as getProvince, using the "CODE" key.
     */
    @Override
    public final String getInquiryCode(int slotId) {
        String result = null;
        int slot = resolveSlot(slotId);
        if (slot >= 0) {
            Callable<String> task = new Callable<String>() {
                @Override
                public String call() {
                    return PackageQueryHelper.getInstance()
                            .getQuery(slot).getInquiryCode();
                }
            };
            String code = null;
            try {
                code = ThreadUtils.callOnThread(task, "QueryManager");
            } catch (Exception e) {
            }
            result = TextUtils.isEmpty(code) ?
                    log.getString(QueryKey.CODE.keyFor(slotId), "") : code;
        }
        return result;
    }

    /**
     * Unlike saveProvince and saveBrand, the code is not validated: any value, including empty or null,
     * is applied and persisted.
     */
    @Override
    public final boolean saveInquiryCode(int slotId, final String code) {
        boolean result = false;
        int slot = resolveSlot(slotId);
        if (slot >= 0) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    PackageQueryHelper.getInstance().getQuery(slot).setInquiryCode(code);
                }
            };
            ThreadUtils.runBlockingOn(task, "QueryManager");
            log.putString(QueryKey.CODE.keyFor(slotId), code);
            result = true;
        }
        return result;
    }

    /**
     * Every report reads this field when it arrives, so replacing the listener also redirects
     * queries that are already running.
     */
    @Override
    public final void setListener(PayListener listener) {
        this.listener = listener;
    }

    /**
     * Returns a QueryError ordinal. Type 0 runs the full query, type 1 looks up the operator info
     * and reports it, type 2 looks it up and then runs the full query, and any other type is
     * INVALID_QUERY_TYPE.
     */
    @Override
    public final int getInt(int slotId, int type) {
        // The returned code covers only starting the query; its outcome arrives later through the
        // listener.
        int result;
        if (type == 0) {
            result = startQuery(slotId);
        } else if (type == 1) {
            // An unsupported slotId resolves to -1. startQueryWith turns that into
            // INVALID_SLOT_ID, because resolveSlot(-1) is also -1.
            int slot = resolveSlot(slotId);
            result = startQueryWith(slot, new PackageQueryCallback() {
                @Override
                public void onQueryComplete(SubscriberInfo info, PackageQueryResponse response) {
                    // Operator info is stored only on success; the result is reported either way.
                    if (response.isOK()) {
                        saveOperatorInfo(TrafficQueryManager.this, slot, info);
                    }
                    reportOperatorInfo(TrafficQueryManager.this, slot, 1, info, toQueryError(response));
                }
            });
        } else if (type == 2) {
            int slot = resolveSlot(slotId);
            result = PackageQueryHelper.getInstance().getQuery(slot).isRunning() ?
                    QueryError.LAST_QUERY_NOT_FINISH.ordinal() :
                    startQueryWith(slot, new PackageQueryCallback() {
                        @Override
                        public void onQueryComplete(SubscriberInfo info, PackageQueryResponse response) {
                            // Complete info is stored and attached to this slot's QueryCallback,
                            // then the full query starts. Anything else is reported as queryType 2.
                            QueryError error = toQueryError(response);
                            // A successful response can still be downgraded. For example, info
                            // with a province but an empty brand becomes BRAND_NOT_FOUND.
                            if (response.isOK()) {
                                if (info == null) {
                                    error = QueryError.UNKNOWN_ERROR;
                                } else if (TextUtils.isEmpty(info.province)) {
                                    error = QueryError.PROVINCE_NOT_FOUND;
                                } else if (TextUtils.isEmpty(info.operator) || TextUtils.isEmpty(info.brand)) {
                                    error = QueryError.BRAND_NOT_FOUND;
                                }
                            }
                            if (error == QueryError.OK) {
                                saveOperatorInfo(TrafficQueryManager.this, slot, info);
                                QueryCallback[] callbacks;
                                // Takes a copy of the array under the lock, because clearAll may
                                // set the field to null from another thread.
                                synchronized (TrafficQueryManager.this) {
                                    callbacks = slotCallbacks;
                                }
                                if (callbacks != null) {
                                    for (QueryCallback slotCallback : callbacks) {
                                        if (slotCallback.slotId == slot) {
                                            // This slot's QueryCallback attaches the info to its
                                            // next package-usage update, which turns that update
                                            // into a queryType 2 report.
                                            slotCallback.operatorInfo = info;
                                        }
                                    }
                                }
                                // Starts the full query. Its outcome arrives through the slot's
                                // QueryCallback carrying the info set above.
                                startQuery(slot);
                            } else {
                                // Failures, including the downgraded ones, are reported with the
                                // info as received, which may be null.
                                reportOperatorInfo(TrafficQueryManager.this, slot, 2, info, error);
                            }
                        }
                    });
        } else {
            result = QueryError.INVALID_QUERY_TYPE.ordinal();
        }
        return result;
    }

    /**
     * The checks run in a fixed order, and the first failing one picks the error code. Brand and
     * province may come from prefs via getBrand and getProvince.
     */
    final int startQuery(int slotId) {
        int result;
        int slot = resolveSlot(slotId);
        if (slot < 0) {
            result = QueryError.INVALID_SLOT_ID.ordinal();
        } else if (listener == null) {
            result = QueryError.CALLBACK_NOT_FOUND.ordinal();
        } else if (TextUtils.isEmpty(getBrand(slotId))) {
            result = QueryError.BRAND_NOT_FOUND.ordinal();
        } else if (TextUtils.isEmpty(getProvince(slotId))) {
            result = QueryError.PROVINCE_NOT_FOUND.ordinal();
        } else if (PackageQueryHelper.getInstance().getQuery(slot).isRunning()) {
            result = QueryError.LAST_QUERY_NOT_FINISH.ordinal();
        } else {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    // A new UsageListenerAdapter is installed each time, and auto query is
                    // switched on asynchronously. OK is therefore returned before the query
                    // actually runs.
                    PackageQueryHelper.getInstance().setQueryCallback(slot, new UsageListenerAdapter(TrafficQueryManager.this));
                    PackageQueryHelper.getInstance().setAutoQuery(slot, true);
                }
            };
            ThreadUtils.runOnNamedThread(task, "QueryManager");
            result = QueryError.OK.ordinal();
        }
        return result;
    }

    /**
     * Runs the operator-info lookup used by query types 1 and 2. Province comes from
     * MobileCarrierArea and the operator name from OperatorUtils, not from saved settings. The
     * lookup is posted to the main thread, so OK only means it was scheduled. The helper calls the
     * callback when the lookup finishes.
     */
    private int startQueryWith(int slotId, final PackageQueryCallback callback) {
        final int slot = resolveSlot(slotId);
        if (slot < 0) {
            return QueryError.INVALID_SLOT_ID.ordinal();
        }
        if (listener == null) {
            return QueryError.CALLBACK_NOT_FOUND.ordinal();
        }
        if (PackageQueryHelper.getInstance().getQuery(slot).isRunning()) {
            return QueryError.LAST_QUERY_NOT_FINISH.ordinal();
        }
        final String pro = MobileCarrierArea.getProvinceOrDefault(slot);
        final String opName = OperatorUtils.getOperatorName(slot);
        final String brand = OperatorUtils.getDefaultBrand(opName);

        Runnable task = new Runnable() {
            @Override
            public void run() {
                // A CT query has no operator-info lookup: UNKNOWN_ERROR is reported as queryType 1.
                if (PackageQueryHelper.getInstance().getQuery(slot).getProviderType() == PackageQueryType.CT) {
                    reportOperatorInfo(TrafficQueryManager.this, slot, 1, null, QueryError.UNKNOWN_ERROR);
                } else {
                    PackageQueryHelper.getInstance().getQuery(slot).querySubscriberInfo(pro, opName, callback);
                }
            }
        };
        // Posted rather than run inline, so the CT report and the lookup happen after this method
        // returns.
        ThreadUtils.runOnMainThread(task);
        return QueryError.OK.ordinal();
    }

    /**
     * Unlike saveBrand, this applies the brand asynchronously, does not validate it and does not
     * persist it.
     */
    @Override
    public final void setBrand(int slotId, final String name) {
        int slot = resolveSlot(slotId);
        if (slot >= 0) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    PackageQueryHelper.getInstance()
                            .getQuery(slot).setBrand(name);
                }
            };
            ThreadUtils.runOnNamedThread(task, "QueryManager");
        }
    }

    /**
     * Unlike saveInquiryCode, the value is applied asynchronously and is not persisted.
     */
    @Override
    public final void setInquiryCode(int slotId, final String string) {
        int slot = resolveSlot(slotId);
        if (slot >= 0) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    PackageQueryHelper.getInstance()
                            .getQuery(slot).setInquiryCode(string);
                }
            };
            ThreadUtils.runOnNamedThread(task, "QueryManager");
        }
    }

    /**
     * Creates one QueryCallback per slot id that SimManager reports and adds each as a helper
     * listener. It does nothing until clearAll resets the flag, so ServiceRegistry can call it on
     * every lookup.
     */
    @Override
    public final synchronized void clear() {
        if (!initialized) {
            // clearAll sets this to null whenever it clears the flag. The check keeps an existing
            // array from being registered again.
            if (slotCallbacks == null) {
                int[] slots = SimManager.getInstance().getSlotIds();
                slotCallbacks = new QueryCallback[slots.length];
                for (int i = 0; i < slots.length; ++i) {
                    slotCallbacks[i] = new QueryCallback(this, slots[i]);
                    PackageQueryHelper.getInstance()
                            .addListener(slots[i], slotCallbacks[i]);
                }
            }
            initialized = true;
        }
    }

    /**
     * Undoes clear. It drops pending tasks on the "QueryManager" thread, removes each callback
     * from the helper and resets the flag, so the next clear registers fresh callbacks.
     */
    @Override
    public final synchronized void clearAll() {
        if (initialized) {
            ThreadUtils.removeAllFromThread("QueryManager");
            if (slotCallbacks != null) {
                for (QueryCallback callback : slotCallbacks) {
                    PackageQueryHelper.getInstance()
                            .removeListener(callback.slotId, callback);
                }
            }
            slotCallbacks = null;
            initialized = false;
        }
    }

    // Maps the caller's slot index to the internal SIM slot id, or -1 if unsupported.
    private static int resolveSlot(int slotId) {
        int slot = -1;
        SimManager simMgr = SimManager.getInstance();
        // Example: on a dual-SIM device, slotId 1 becomes SECOND_SLOT. On a single-SIM device only
        // 0 is accepted, and 1 gives -1.
        if (simMgr.isSingleSim()) {
            if (slotId == 0) {
                slot = SimManager.FIRST_SLOT;
            }
        } else {
            switch (slotId) {
                case 0:
                    slot = SimManager.DEFAULT_SLOT;
                    break;
                case 1:
                    slot = SimManager.SECOND_SLOT;
                    break;
                default:
                    break;
            }
        }
        return slot;
    }

    final void notifyListener(String result) {
        // Empty strings are dropped, and reports are discarded while no listener is set.
        if (!TextUtils.isEmpty(result) && listener != null) {
            listener.onRawResult(result);
        }
    }

}

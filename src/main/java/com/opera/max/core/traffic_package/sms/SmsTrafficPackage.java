/*
 * Adapts SmsPackageQuery to the BasePackageQuery interface for one SIM slot. Per-package operator
 * details, such as province, operator name, brand, refresh day and inquiry code, are kept in an
 * OperatorInfo. State messages from the query are mirrored into the state field and announced as a
 * VpnEvent carrying the busy flag. Stored usage, flags and the last error are read from
 * PackageStorage, with fallback to CT keys. startQuery only rechecks the status of a stored usage
 * record, while refresh starts the full query.
 */
package com.opera.max.core.traffic_package.sms;

import android.text.TextUtils;

import com.opera.max.core.traffic_package.PackageMessage;
import com.opera.max.core.traffic_package.PackageQueryCallback;
import com.opera.max.core.traffic_package.PackageQueryHelper;
import com.opera.max.core.traffic_package.PackageQueryResponse;
import com.opera.max.core.traffic_package.PackageQueryType;
import com.opera.max.core.traffic_package.PackageStorage;
import com.opera.max.core.traffic_package.PackageUsage;
import com.opera.max.core.traffic_package.PackageUsageCallback;
import com.opera.max.core.traffic_package.QueryErrorListener;
import com.opera.max.core.traffic_package.QueryStateListener;
import com.opera.max.core.traffic_package.SubscriberInfo;
import com.opera.max.core.traffic_package.query.BasePackageQuery;
import com.opera.max.core.traffic_package.query.OperatorField;
import com.opera.max.core.traffic_package.query.OperatorInfo;
import com.opera.max.core.traffic_package.query.QueryResultListener;
import com.opera.max.core.util.DeviceInfo;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.vpn.OnlineConfigManager;
import com.opera.max.core.web.VpnEvent;

public final class SmsTrafficPackage extends BasePackageQuery {
    private final OperatorInfo operatorInfo;
    private final SmsPackageQuery query2;
    /**
     * Updated only by the output listener set in the constructor; IDLE and DONE count as not busy.
     */
    SmsPackageQuery.SmsQueryState state = SmsPackageQuery.SmsQueryState.IDLE;

    @Override
	public final PackageQueryResponse getSummedQuery() {
        // Reports the last stored query error rather than running anything new.
        return currentError();
    }

    public SmsTrafficPackage(int slot) {
        super(slot, "SMS_PU", "SMS_ERROR", "SMS_TS", "SMS_HQ", PackageQueryType.SMS, null);
        setOutputListener(new QueryStateListener() {
            @Override
			public final void submit(PackageMessage message) {
                // Every message delivered here is treated as an SmsQueryState; any other
                // PackageMessage would throw ClassCastException.
                state = (SmsPackageQuery.SmsQueryState) message;
                EventBus.post(new VpnEvent(isBusy()));
            }
        });
        // The cast throws ClassCastException unless the inherited query is an SmsPackageQuery.
        query2 = (SmsPackageQuery) query;
        operatorInfo = PackageQueryHelper.getInstance().getQueryData(packageId);
    }

    @Override
	protected final int getCycleDay() {
        String value = getTrafficRefreshDay();
        try {
            // The last character is dropped before parsing, so a value like "15x" gives 15. A
            // one-character value leaves an empty string, which fails to parse and yields 1.
            value = value.substring(0, value.length() - 1);
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    @Override
	public final void setResultCallback(QueryResultListener callback) {
        query2.setResultCallback(callback);
    }

    @Override
	public final String getLabel() {
        return operatorInfo.getValue(OperatorField.PROVINCE);
    }

    @Override
	public final void setLabel(String province) {
        operatorInfo.setProvince(province);
    }

    public final void setPhoneNumber(String number) {
        operatorInfo.setPhoneNumber(number, true);
    }

    @Override
	public final String getOperatorName() {
        return operatorInfo.getValue(OperatorField.OPERATOR_NAME);
    }

    @Override
	public final void setOperatorName(String name) {
        operatorInfo.setOperatorName(name);
    }

    public final String getOperatorBrand() {
        return operatorInfo.getValue(OperatorField.OPERATOR_BRAND);
    }

    @Override
	public final void setBrand(String brand) {
        operatorInfo.setOperatorBrand(brand);
    }

    public final String getTrafficRefreshDay() {
        return operatorInfo.getValue(OperatorField.TRAFFIC_REFRESH_DAY);
    }

    public final void setTrafficRefreshDay(String day) {
        operatorInfo.setValue(OperatorField.TRAFFIC_REFRESH_DAY, day, true);
    }

	public final String getInquiryCode() {
        return operatorInfo.getValue(OperatorField.OPERATOR_INQUIRY_CODE);
    }

	public final void setInquiryCode(String code) {
        operatorInfo.setInquiryCode(code, true);
    }

	public final boolean isConfigured() {
        // Province, operator name and brand must all be non-empty; inquiry code and refresh day
        // are not checked.
        return !TextUtils.isEmpty(getLabel()) && !TextUtils.isEmpty(getOperatorName()) && !TextUtils.isEmpty(getOperatorBrand());
    }

    @Override
	public final boolean isQuerying() {
        return !isConfigured();
    }

    @Override
	protected final PackageQueryResponse getQueryItems() {
        return SmsPackageQuery.SmsQueryError.NO_ERROR;
    }

    @Override
	public final void correctInquiryCode(String code, QueryErrorListener callback) {
        // Codes that fail isValidUuid are dropped without calling the listener.
        if (isValidUuid(code)) {
            query2.correctInquiryCode(code, callback);
        }
    }

	public final void setDebugCode(String code) {
        query2.setDebugCode(code);
    }

    @Override
	public final void startQuery() {
        PackageUsage pu = usage;
        // Only a stored usage whose last recorded error is NOT_SUPPORT_ERROR and whose id passes
        // isValidUuid is rechecked; otherwise nothing happens.
        if (pu != null && currentError() == SmsPackageQuery.SmsQueryError.NOT_SUPPORT_ERROR) {
            String id = pu.getId();
            if (isValidUuid(id)) {
                query2.checkStatus(id, new PackageUsageCallback() {
                    @Override
					public final void onUsageChanged(int id, PackageUsage usage, PackageQueryResponse error) {
                        // A failed status check leaves the stored usage and error unchanged.
                        if (error == SmsPackageQuery.SmsQueryError.NO_ERROR) {
                            EventBus.post(new PackageType());
                            setUsage(usage.clone());
                        }
                    }
                });
            }
        }
    }

    @Override
	public final boolean isRunning() {
        return isBusy();
    }

    final boolean isBusy() {
        return state != SmsPackageQuery.SmsQueryState.IDLE && state != SmsPackageQuery.SmsQueryState.DONE;
    }

    private SmsPackageQuery.SmsQueryError currentError() {
        int ordinal;
        // The stored value is an SmsQueryError ordinal, and a missing value means NO_ERROR. The
        // lookup depends on the enum's declaration order staying fixed.
        Integer value = loadInteger();
        if (value == null) {
            ordinal = SmsPackageQuery.SmsQueryError.NO_ERROR.ordinal();
        } else {
            ordinal = value.intValue();
        }
        return SmsPackageQuery.SmsQueryError.values()[ordinal];
    }

    @Override
	protected final PackageUsage loadUsage() {
        PackageUsage pu = PackageStorage.getUsage(packageId, usageKey);
        if (pu == null) {
            // Falls back to the CT_PU_KEY entry and then to an empty PackageUsage, so callers
            // never receive null.
            pu = PackageStorage.getUsage(packageId, "CT_PU_KEY");
        }
        return pu == null ? new PackageUsage() : pu;
    }

    @Override
	protected final boolean loadFlag() {
        boolean value = PackageStorage.getBoolean(packageId, flagKey, false, true);
        // True if either this package's flag key or CT_HQ is set.
        return value ? value : PackageStorage.getBoolean(packageId, "CT_HQ", false, true);
    }

	public final boolean isCodeRequestPending() {
        return query2.isCodeRequestPending();
    }

    @Override
	public final boolean postJson(String url, String json, PackageQueryCallback callback) {
        return query2.postJson(url, json, callback);
    }

    @Override
	public final boolean querySubscriberInfo(String province, String operatorName, PackageQueryCallback callback) {
        SubscriberInfo info = new SubscriberInfo();
        info.province = province;
        info.operator = operatorName;
        // The subscriber info is sent as the string form of SubscriberInfo through the same
        // postJson path.
        return postJson(SmsPackageQuery.URL_OPERATOR_INFO, info.toString(), callback);
    }

	public final void resetInquiryCode() {
        query2.resetInquiryCode();
    }

    @Override
	public final void refresh() {
        // The base class refreshes first, then the SMS query starts its sequence.
        super.refresh();
        query2.start();
    }

    @Override
	public final boolean isSynced() {
        // Example: a CMCC SIM counts as synced only when its province label is in the online
        // profile's CMCC list. Carriers other than CMCC, CT and CU give false.
        switch (DeviceInfo.getCarrier(packageId)) {
            case CMCC: {
                OnlineConfigManager config = OnlineConfigManager.getInstance();
                String label = getLabel();
                return config.getProfile().getCmccProvinces().contains(label);
            }
            case CT: {
                return OnlineConfigManager.getInstance().getProfile().isCtPackageBuy();
            }
            case CU: {
                return true;
            }
        }
        return false;
    }

    @Override
	public final PackageQueryType getProviderType() {
        return PackageQueryType.SMS;
    }

    @Override
	public final PackageQueryResponse getIdleQuery() {
        return SmsPackageQuery.SmsQueryError.SIM_NOT_READY;
    }
}

package com.opera.max.core.util;

import android.os.Build;

import com.opera.max.core.stats.StatRegistry;

import java.util.HashMap;
import java.util.Map;

/**
 * Thin wrappers that send analytics events, using enum constant names as event names and parameter
 * keys.
 */
public class StatsReporter {
    public static void reportDualSimCheckResult(DbInjectResult result) {
        // Build.MODEL passes through DeviceInfo.sanitize before reporting. The SDK level is sent
        // as a decimal string.
        Map<String, String> params = buildParams(
                StatKey.DUAL_SIM_CHECK_RESULT_TYPE.name(), result.name(),
                StatKey.MODEL.name(), DeviceInfo.sanitize(Build.MODEL),
                StatKey.ANDROID_VERSION.name(), String.valueOf(android.os.Build.VERSION.SDK_INT));
        StatRegistry.getInstance().reportEventWithParams(StatEvent.DUAL_SIM_CHECK_RESULT.name(), params);
    }

    public static void reportMainUiLaunched() {
        StatRegistry.getInstance().reportEvent(StatEvent.MAIN_UI_LAUNCHED.name());
    }

    /**
     * Takes alternating key and value arguments, e.g. ("A","1","B","2") gives {A=1, B=2}. With
     * asserts off, an odd count drops the last key because end is length / 2. A repeated key keeps
     * the later value.
     */
    private static Map<String, String> buildParams(String... params) {
        assert params.length % 2 == 0 && params.length > 0;
        // Sized to the number of pairs.
        Map<String, String> paramMap = new HashMap<String, String>(params.length / 2);
        for (int i = 0, end = params.length / 2; i < end; i++) {
            paramMap.put(params[i * 2], params[i * 2 + 1]);
        }
        return paramMap;
    }

    public static void reportSmsResultManualQuery() {
        StatRegistry.getInstance().reportEvent(StatEvent.SMS_RESULT_UI_MANUAL_QUERY.name());
    }

    public static void reportSmsResultReportPackage() {
        StatRegistry.getInstance().reportEvent(StatEvent.SMS_RESULT_UI_REPORT_PACKAGE.name());
    }

    public static void reportSmsResultSetPackage() {
        StatRegistry.getInstance().reportEvent(StatEvent.SMS_RESULT_UI_SET_PACKAGE.name());
    }

    public static void reportPackageUsageRingClick() {
        StatRegistry.getInstance().reportEvent(StatEvent.PACKAGE_USAGE_RING_CLICK.name());

    }

    public static void reportPackageUsageTotal() {
        StatRegistry.getInstance().reportEvent(StatEvent.PACKAGE_USAGE_TOTAL.name());

    }

    public static void reportOperatorClick() {
        StatRegistry.getInstance().reportEvent(StatEvent.OPERATOR_CLICK.name());

    }

    public static void reportOpenBuyPackagePage() {
        StatRegistry.getInstance().reportEvent(StatEvent.OPEN_BUY_PACKAGE_PAGE.name());

    }

    public static void reportManuallyChangeTotalPackage() {
        StatRegistry.getInstance().reportEvent(StatEvent.MANUALLY_CHANGE_TOTAL_PACKAGE.name());

    }

    public static void reportManuallyChangeUsedPackage() {
        StatRegistry.getInstance().reportEvent(StatEvent.MANUALLY_CHANGE_USED_PACKAGE.name());
    }

    public static void reportSellInputPhoneComplete() {
        StatRegistry.getInstance().reportEvent(StatEvent.SELL_INPUT_PHONE_COMPLETE.name());

    }

    public static void reportSellOrderRecordClick() {
        StatRegistry.getInstance().reportEvent(StatEvent.SELL_ORDER_RECORD_CLICK.name());

    }

    public static void reportSellChoiceTrafficPackage() {
        StatRegistry.getInstance().reportEvent(StatEvent.SELL_CHOICE_TRAFFIC_PACKAGE.name());

    }


    public static void reportSellChoiceAliPay() {
        StatRegistry.getInstance().reportEvent(StatEvent.SELL_CHOICE_ALI_PAY.name());

    }

    public static void reportSellChoiceWxPay() {
        StatRegistry.getInstance().reportEvent(StatEvent.SELL_CHOICE_WX_PAY.name());

    }

    public static void reportPackageQueryOk(String packageDetailInfo) {
        // Single-pair map. The detail string is sent as given.
        Map<String, String> params = buildParams(
                StatKey.PACKAGE_QUERY_DETAIL_INFO.name(), packageDetailInfo);
        StatRegistry.getInstance().reportEventWithParams(StatEvent.PACKAGE_QUERY_OK.name(), params);
    }

    public static void reportPackageQueryErr(String packageDetailInfo) {
        Map<String, String> params = buildParams(
                StatKey.PACKAGE_QUERY_DETAIL_INFO.name(), packageDetailInfo);
        StatRegistry.getInstance().reportEventWithParams(StatEvent.PACKAGE_QUERY_ERR.name(), params);
    }

}

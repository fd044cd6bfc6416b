/*
 * Reports analytics events. Each public method names one event by an enum constant's name() and
 * passes it to the StatRegistry singleton, alone through reportEvent or with a string map through
 * reportEventWithParams. Maps come from buildParams, which pairs alternating key and value
 * strings, the keys being StatKey constant names. Booleans, ints and enums become text through
 * String.valueOf or name() before they go in. The class has no fields, so calls need no particular
 * order.
 */
package com.opera.max.core.util;

import android.os.Build;

import com.opera.max.core.DialogChoice;
import com.opera.max.core.IconVisibility;
import com.opera.max.core.OperationResult;
import com.opera.max.core.StatisticsType;
import com.opera.max.core.analytics.StatRegistry;

import java.util.HashMap;
import java.util.Map;

public class StatsReporter {
    /**
     * Sends the check outcome by its enum name, with the model and the API level; SDK_INT 23
     * becomes the string 23.
     */
    public static void reportDualSimCheckResult(DbInjectResult result) {
        Map<String, String> params = buildParams(
                StatKey.DUAL_SIM_CHECK_RESULT_TYPE.name(), result.name(),
                StatKey.MODEL.name(), DeviceInfo.sanitize(Build.MODEL),
                StatKey.ANDROID_VERSION.name(), String.valueOf(android.os.Build.VERSION.SDK_INT));
        StatRegistry.getInstance().reportEventWithParams(StatEvent.DUAL_SIM_CHECK_RESULT.name(), params);
    }

    /**
     * Events without details go through reportEvent, so no parameter map is built.
     */
    public static void reportMainUiLaunched() {
        StatRegistry.getInstance().reportEvent(StatEvent.MAIN_UI_LAUNCHED.name());
    }

    /**
     * Takes alternating keys and values, so (A, 1, B, 2) gives {A=1, B=2}. With assertions off, an
     * odd trailing element is ignored because only length/2 pairs are read, no arguments give an
     * empty map, and a repeated key keeps its last value.
     */
    private static Map<String, String> buildParams(String... params) {
        assert params.length % 2 == 0 && params.length > 0;
        Map<String, String> paramMap = new HashMap<String, String>(params.length / 2);
        for (int i = 0, end = params.length / 2; i < end; i++) {
            paramMap.put(params[i * 2], params[i * 2 + 1]);
        }
        return paramMap;
    }

    /**
     * The three SMS result screen actions are separate events without parameters.
     */
    public static void reportSmsResultManualQuery() {
        StatRegistry.getInstance().reportEvent(StatEvent.SMS_RESULT_UI_MANUAL_QUERY.name());
    }

    public static void reportSmsResultReportPackage() {
        StatRegistry.getInstance().reportEvent(StatEvent.SMS_RESULT_UI_REPORT_PACKAGE.name());
    }

    public static void reportSmsResultSetPackage() {
        StatRegistry.getInstance().reportEvent(StatEvent.SMS_RESULT_UI_SET_PACKAGE.name());
    }

    /**
     * This and the next three methods send one fixed event each, with no parameters.
     */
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

    /**
     * Manual changes of the total and the used amount are counted as two separate events.
     */
    public static void reportManuallyChangeTotalPackage() {
        StatRegistry.getInstance().reportEvent(StatEvent.MANUALLY_CHANGE_TOTAL_PACKAGE.name());

    }

    public static void reportManuallyChangeUsedPackage() {
        StatRegistry.getInstance().reportEvent(StatEvent.MANUALLY_CHANGE_USED_PACKAGE.name());
    }

    /**
     * Each of the next five methods sends one fixed event with no parameters.
     */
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

    /**
     * Success and failure share the PACKAGE_QUERY_DETAIL_INFO key and differ only in the event;
     * the detail text is passed as given.
     */
    public static void reportPackageQueryOk(String packageDetailInfo) {
        Map<String, String> params = buildParams(
                StatKey.PACKAGE_QUERY_DETAIL_INFO.name(), packageDetailInfo);
        StatRegistry.getInstance().reportEventWithParams(StatEvent.PACKAGE_QUERY_OK.name(), params);
    }

    public static void reportPackageQueryErr(String packageDetailInfo) {
        Map<String, String> params = buildParams(
                StatKey.PACKAGE_QUERY_DETAIL_INFO.name(), packageDetailInfo);
        StatRegistry.getInstance().reportEventWithParams(StatEvent.PACKAGE_QUERY_ERR.name(), params);
    }

    public static void reportGeoIpBlocked() {
        StatRegistry.getInstance().reportEvent(StatEvent.GEO_IP_BLOCKED.name());
    }

    /**
     * Network type and APN are passed as given; a null apn becomes a null value in the map.
     */
    public static void reportClusterNotAvailable(String networkType, String apn) {
        Map<String, String> params = buildParams(
                StatKey.NETWORK_TYPE.name(), networkType,
                StatKey.APN.name(), apn);
        StatRegistry.getInstance().reportEventWithParams(StatEvent.CLUSTER_NOT_AVAILABLE.name(), params);
    }

    /**
     * String.valueOf stores the flag as true or false under BOOST_STATUS, the key
     * reportSavingButtonToggle also uses.
     */
    public static void reportRealSavingState(boolean saving) {
        Map<String, String> params = buildParams(StatKey.BOOST_STATUS.name(), String.valueOf(saving));
        StatRegistry.getInstance().reportEventWithParams(StatEvent.REAL_SAVING_STATE.name(), params);
    }

    /**
     * This and the next method send the two CT events without parameters.
     */
    public static void reportCtUsageQuerySucceeded() {
        StatRegistry.getInstance().reportEvent(StatEvent.CT_USAGE_QUERY_SUCCEEDED.name());
    }

    public static void reportCtPollingCheckFailed() {
        StatRegistry.getInstance().reportEvent(StatEvent.CT_POLLING_CHECK_FAILED.name());
    }

    /**
     * The choice is recorded by its constant name under DECISION, so a null choice fails on
     * name().
     */
    public static void reportApnGuideDialogChoice(PromptChoice choice) {
        Map<String, String> params = buildParams(
                StatKey.DECISION.name(), choice.name());
        StatRegistry.getInstance().reportEventWithParams(StatEvent.APN_GUIDE_DIALOG_CHOICE.name(), params);
    }

    /**
     * appName goes in unchanged, and the StatisticsPage constant name is recorded under ENTRY.
     */
    public static void reportAppDetailsDisplayed(String appName, StatisticsPage entry) {
        Map<String, String> params = buildParams(
                StatKey.APP_NAME.name(), appName,
                StatKey.ENTRY.name(), entry.name());
        StatRegistry.getInstance().reportEventWithParams(StatEvent.APP_DETAILS_DISPLAYED.name(), params);
    }

    /**
     * DECISION holds the blocked flag as true or false, and ENTRY a free-form string instead of an
     * enum name as in reportAppDetailsDisplayed.
     */
    public static void reportAppMobileBlocked(boolean blocked, String entry) {
        Map<String, String> params = buildParams(
                StatKey.DECISION.name(), String.valueOf(blocked),
                StatKey.ENTRY.name(), entry);
        StatRegistry.getInstance().reportEventWithParams(StatEvent.APP_MOBILE_BLOCKED.name(), params);
    }

    public static void reportBlockDialogChoice(BlockAction action) {
        Map<String, String> params = buildParams(
                StatKey.DECISION.name(), action.name());
        StatRegistry.getInstance().reportEventWithParams(StatEvent.BLOCK_DIALOG_CHOICE.name(), params);
    }

    /**
     * Blocking or unblocking every app from the blocked-apps page, on mobile or Wi-Fi.
     */
    public static void reportBlockedPageAction(boolean mobile, boolean block) {
        // The block flag picks between two events and the mobile flag sets NETWORK_TYPE; (false,
        // true) sends BLOCK_ALL_VIA_BLOCKED_PAGE with NETWORK_TYPE wifi.
        Map<String, String> params = buildParams(
                StatKey.NETWORK_TYPE.name(), mobile ? "mobile" : "wifi");
        StatRegistry.getInstance().reportEventWithParams(
                (block ? StatEvent.BLOCK_ALL_VIA_BLOCKED_PAGE : StatEvent.UNBLOCK_ALL_VIA_BLOCKED_PAGE).name(), params);
    }

    /**
     * The level is sent as a decimal string together with the app name; reportTotalCompressLevel
     * uses the same key without an app name.
     */
    public static void reportCompressLevel(int level, String appName) {
        Map<String, String> params = buildParams(
                StatKey.COMPRESS_LEVEL.name(), String.valueOf(level),
                StatKey.APP_NAME.name(), appName);
        StatRegistry.getInstance().reportEventWithParams(StatEvent.COMPRESS_LEVEL.name(), params);
    }

    public static void reportTotalCompressLevel(int level) {
        Map<String, String> params = buildParams(
                StatKey.COMPRESS_LEVEL.name(), String.valueOf(level));
        StatRegistry.getInstance().reportEventWithParams(StatEvent.TOTAL_COMPRESS_LEVEL.name(), params);
    }

    /**
     * This and the next method send one fixed event each, with no parameters.
     */
    public static void reportCtResultManualQuery() {
        StatRegistry.getInstance().reportEvent(StatEvent.CT_RESULT_UI_MANUAL_QUERY.name());
    }

    public static void reportCtResultSetPackage() {
        StatRegistry.getInstance().reportEvent(StatEvent.CT_RESULT_UI_SET_PACKAGE.name());
    }

    /**
     * Only the model goes through DeviceInfo.sanitize; brand and Android version are sent as
     * passed, unlike reportDualSimCheckResult, which reads the version from SDK_INT itself.
     */
    public static void reportDeviceNotSupported(String manufacturer, String model, String androidVersion) {
        Map<String, String> params = buildParams(
                StatKey.BRAND.name(), manufacturer,
                StatKey.MODEL.name(), DeviceInfo.sanitize(model),
                StatKey.ANDROID_VERSION.name(), androidVersion);
        StatRegistry.getInstance().reportEventWithParams(StatEvent.DEVICE_NOT_SUPPORTED.name(), params);
    }

    /**
     * The exit flag is stored under DECISION as true or false.
     */
    public static void reportExitDialogChoice(boolean exit) {
        Map<String, String> params = buildParams(
                StatKey.DECISION.name(), String.valueOf(exit));
        StatRegistry.getInstance().reportEventWithParams(StatEvent.EXIT_DIALOG_CHOICE.name(), params);
    }

    /**
     * The style is a StatisticsType, recorded by its constant name.
     */
    public static void reportFloWinCapsuleStyle(StatisticsType style) {
        Map<String, String> params = buildParams(
                StatKey.FLO_WIN_CAPSULE_STYLE.name(), style.name());
        StatRegistry.getInstance().reportEventWithParams(StatEvent.FLO_WIN_SETTINGS_CAPSULE_STYLE.name(), params);
    }

    /**
     * The mode is recorded by its IconVisibility constant name.
     */
    public static void reportFloWinShowMode(IconVisibility mode) {
        Map<String, String> params = buildParams(
                StatKey.FLO_WIN_SHOW_MODE.name(), mode.name());
        StatRegistry.getInstance().reportEventWithParams(StatEvent.FLO_WIN_SETTINGS_SHOW_MODE.name(), params);
    }

    /**
     * The request event has no parameters; the next two methods add a DialogChoice name and an
     * OperationResult name under their own keys.
     */
    public static void reportFloWinSettingsRequestPermission() {
        StatRegistry.getInstance().reportEvent(StatEvent.FLO_WIN_SETTINGS_REQUST_PERMISSION.name());
    }

    public static void reportFloWinRequestPermissionChoice(DialogChoice choice) {
        Map<String, String> params = buildParams(
                StatKey.FLO_WIN_REQUEST_PERMISSION_CHOICE.name(), choice.name());
        StatRegistry.getInstance().reportEventWithParams(StatEvent.FLO_WIN_SETTINGS_REQUST_PERMISSION_CHOICE.name(), params);
    }

    public static void reportFloWinRequestPermissionResult(OperationResult result) {
        Map<String, String> params = buildParams(
                StatKey.FLO_WIN_REQUEST_PERMISSION_RESULT.name(), result.name());
        StatRegistry.getInstance().reportEventWithParams(StatEvent.FLO_WIN_SETTINGS_REQUST_PERMISSION_RESULT.name(), params);
    }

    /**
     * Each of the next six methods sends one fixed event with no parameters.
     */
    public static void reportFloWinMainViewShow() {
        StatRegistry.getInstance().reportEvent(StatEvent.FLO_WIN_MAIN_VIEW_SHOW.name());
    }

    public static void reportFloWinMainViewSettingsShow() {
        StatRegistry.getInstance().reportEvent(StatEvent.FLO_WIN_MAIN_VIEW_SETTINGS_SHOW.name());
    }

    public static void reportFloWinTimelineShow() {
        StatRegistry.getInstance().reportEvent(StatEvent.FLO_WIN_TIMELINE_SHOW.name());
    }

    public static void reportFloWinHomeShow() {
        StatRegistry.getInstance().reportEvent(StatEvent.FLO_WIN_HOME_SHOW.name());
    }

    public static void reportFloWinTrafficShow() {
        StatRegistry.getInstance().reportEvent(StatEvent.FLO_WIN_TRAFFIC_SHOW.name());
    }

    public static void reportFloWinFreeWifiShow() {
        StatRegistry.getInstance().reportEvent(StatEvent.FLO_WIN_FREE_WIFI_SHOW.name());
    }

    /**
     * Connect outcomes are four events, split by FREE versus NOTFREE and OK versus ERR in their
     * names, none with parameters.
     */
    public static void reportFreeWifiConnectFreeWifiOk() {
        StatRegistry.getInstance().reportEvent(StatEvent.FREE_WIFI_CONNECT_FREE_WIFI_OK.name());
    }

    public static void reportFreeWifiConnectFreeWifiErr() {
        StatRegistry.getInstance().reportEvent(StatEvent.FREE_WIFI_CONNECT_FREE_WIFI_ERR.name());
    }

    public static void reportFreeWifiConnectNotfreeWifiOk() {
        StatRegistry.getInstance().reportEvent(StatEvent.FREE_WIFI_CONNECT_NOTFREE_WIFI_OK.name());
    }

    public static void reportFreeWifiConnectNotfreeWifiErr() {
        StatRegistry.getInstance().reportEvent(StatEvent.FREE_WIFI_CONNECT_NOTFREE_WIFI_ERR.name());
    }

    public static void reportFreeWifiShareWifiOk() {
        StatRegistry.getInstance().reportEvent(StatEvent.FREE_WIFI_SHARE_WIFI_OK.name());
    }

    /**
     * Sent without parameters.
     */
    public static void reportManualUpgradeClicked() {
        StatRegistry.getInstance().reportEvent(StatEvent.MANUALLY_UPGRADE_CLICKED.name());
    }

    /**
     * This method and reportNotificationsClickByType both send NOTIFICATIONS_CLICK under
     * NOTIFICATION_TYPE, this one with a PromotionSource constant name, the other with a raw
     * string.
     */
    public static void reportNotificationsClick(PromotionSource source) {
        Map<String, String> params = buildParams(
                StatKey.NOTIFICATION_TYPE.name(), source.name());
        StatRegistry.getInstance().reportEventWithParams(StatEvent.NOTIFICATIONS_CLICK.name(), params);
    }

    public static void reportNotificationsClickByType(String type) {
        Map<String, String> params = buildParams(
                StatKey.NOTIFICATION_TYPE.name(), type);
        StatRegistry.getInstance().reportEventWithParams(StatEvent.NOTIFICATIONS_CLICK.name(), params);
    }

    /**
     * Records the new on state under BOOST_STATUS and the WidgetPlacement name under ENTRY.
     */
    public static void reportSavingButtonToggle(boolean on, WidgetPlacement placement) {
        Map<String, String> params = buildParams(
                StatKey.BOOST_STATUS.name(), String.valueOf(on),
                StatKey.ENTRY.name(), placement.name());
        StatRegistry.getInstance().reportEventWithParams(StatEvent.SAVING_BUTTON_TOGGLE.name(), params);
    }

    /**
     * This method and reportTrafficLimitToggle both store true or false under MODE; only the event
     * tells them apart.
     */
    public static void reportSleepModeToggle(boolean on) {
        Map<String, String> params = buildParams(
                StatKey.MODE.name(), String.valueOf(on));
        StatRegistry.getInstance().reportEventWithParams(StatEvent.SLEEP_MODE_TOGGLE.name(), params);
    }

    /**
     * The day goes in as the caller formatted it.
     */
    public static void reportSmsTrafficRefreshDay(String day) {
        Map<String, String> params = buildParams(
                StatKey.TRAFFIC_REFRESH_DAY.name(), day);
        StatRegistry.getInstance().reportEventWithParams(StatEvent.SMS_SET_TRAFFIC_REFRESH_DAY.name(), params);
    }

    public static void reportTrafficLimitToggle(boolean on) {
        Map<String, String> params = buildParams(
                StatKey.MODE.name(), String.valueOf(on));
        StatRegistry.getInstance().reportEventWithParams(StatEvent.TRAFFIC_LIMIT_TOGGLE.name(), params);
    }

    /**
     * The flag is recorded as ratio or amount rather than as true or false.
     */
    public static void reportTrafficLimitType(boolean ratio) {
        Map<String, String> params = buildParams(
                StatKey.TRAFFIC_LIMIT_TYPE.name(), ratio ? "ratio" : "amount");
        StatRegistry.getInstance().reportEventWithParams(StatEvent.TRAFFIC_LIMIT_TYPE.name(), params);
    }

    /**
     * This and the next method send fixed events with no parameters.
     */
    public static void reportTrafficPackagesOpen() {
        StatRegistry.getInstance().reportEvent(StatEvent.TRAFFIC_PACKAGES_OPEN.name());
    }

    public static void reportTrafficStat() {
        StatRegistry.getInstance().reportEvent(StatEvent.TRAFFIC_STAT.name());
    }

    /**
     * The choice is recorded by its UpdateChoice constant name.
     */
    public static void reportUpdateDialogChoice(UpdateChoice choice) {
        Map<String, String> params = buildParams(
                StatKey.UPDATE_DIALOG_CHOICE.name(), choice.name());
        StatRegistry.getInstance().reportEventWithParams(StatEvent.UPDATE_DIALOG_CHOICE.name(), params);
    }

    public static void reportUpdateDialogShow() {
        StatRegistry.getInstance().reportEvent(StatEvent.UPDATE_DIALOG_SHOW.name());
    }

    /**
     * Download start and success both store the mobileAllowed flag under UPGRADE_DOWNLOAD as true
     * or false.
     */
    public static void reportUpgradeDownload(boolean mobileAllowed) {
        Map<String, String> params = buildParams(
                StatKey.UPGRADE_DOWNLOAD.name(), String.valueOf(mobileAllowed));
        StatRegistry.getInstance().reportEventWithParams(StatEvent.UPGRADE_DOWNLOAD.name(), params);
    }

    public static void reportUpgradeDownloadSucceed(boolean mobileAllowed) {
        Map<String, String> params = buildParams(
                StatKey.UPGRADE_DOWNLOAD.name(), String.valueOf(mobileAllowed));
        StatRegistry.getInstance().reportEventWithParams(StatEvent.UPGRADE_DOWNLOAD_SUCCEED.name(), params);
    }

    /**
     * The VPN consent result, by the screen that asked: 1 app scan, 2 saving, 3 firewall.
     */
    public static void reportVpnApprovalResult(PermissionState state, int screen) {
        // Screen 3 picks the firewall event and 2 the saving event; any other value, not only 1,
        // falls to the app scan event.
        StatEvent event = screen == 3 ? StatEvent.VPN_APPROVAL_RESULT_FIREWALL
                : screen == 2 ? StatEvent.VPN_APPROVAL_RESULT_SAVING : StatEvent.VPN_APPROVAL_RESULT_APP_SCAN;
        Map<String, String> params = buildParams(StatKey.DECISION.name(), state.name());
        StatRegistry.getInstance().reportEventWithParams(event.name(), params);
    }

    /**
     * Uses the same DECISION key and PermissionState name as reportVpnApprovalResult, under its
     * own event.
     */
    public static void reportVpnDisconnectedDialog(PermissionState state) {
        Map<String, String> params = buildParams(
                StatKey.DECISION.name(), state.name());
        StatRegistry.getInstance().reportEventWithParams(StatEvent.VPN_DISCONNECTED_DIALOG_DISPLAYED.name(), params);
    }
}

/*
 * Package-private set of 39 named constants with no fields or methods, so code outside this
 * package cannot refer to them. Only each constant's name and declaration order tell them apart,
 * so adding or reordering entries changes ordinal values.
 */
package com.opera.max.core.util;

enum ReportField {
    ANDROID_VERSION,
    APP_NAME,
    APN,
    BOOST_STATUS,
    BRAND,
    CELLULAR_TIME,
    CHARGE_UP_BETA_FEEDBACK_SELECTION,
    CLUSTER_NAME,
    CURRENT_VERSION,
    DATE,
    DATE_FROM,
    DATE_TO,
    DECISION,
    GESTURE_USED,
    IDC,
    IMAGE_NUMBER,
    LOCATION,
    MODE,
    MODEL,
    NO_NETWORK_TIME,
    NETWORK_TYPE,
    TIME_DIFF,
    TRAFFIC_USED,
    TRAFFIC_SAVED,
    TRIGGER_BY,
    USER_INTERACTION,
    WIFI_TIME,
    TRAFFIC_REFRESH_DAY,
    COMPRESS_LEVEL,
    NOTIFICATION_TYPE,
    ENTRY,
    UPDATE_DIALOG_CHOICE,
    DUAL_SIM_CHECK_RESULT_TYPE,
    UPGRADE_DOWNLOAD,
    TRAFFIC_LIMIT_TYPE,
    FLO_WIN_SHOW_MODE,
    FLO_WIN_CAPSULE_STYLE,
    FLO_WIN_REQUEST_PERMISSION_CHOICE,
    FLO_WIN_REQUEST_PERMISSION_RESULT
}

/*
 * Keys for per-slot operator settings; OperatorInfo stores each under its name().
 */
package com.opera.max.core.traffic_package.query;

public enum OperatorField {
    PROVINCE,
    OPERATOR_NAME,
    OPERATOR_BRAND,
    OPERATOR_PHONE_NUMBER,
    OPERATOR_INQUIRY_CODE,
    TRAFFIC_REFRESH_DAY
}

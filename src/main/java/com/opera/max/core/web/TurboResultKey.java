/*
 * Six constants whose name() strings key TurboChecker's results map.
 */
package com.opera.max.core.web;

enum TurboResultKey {
    TURBO_ERROR_CODE,
    TURBO_DNS_CHECK,
    TURBO_CONNECT_HOST,
    HTTP_STATUS_VPN_ON,
    TURBO_HEADER_VPN_ON,
    HTTP_STATUS_VPN_OFF
}

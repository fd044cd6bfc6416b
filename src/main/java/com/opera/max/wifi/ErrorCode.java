/*
 * Lists the outcomes of wifi service calls, and isError treats every value except NO_ERROR as a
 * failure.
 */
package com.opera.max.wifi;

/**
 * Wifi service response code.
 */
public enum ErrorCode {
    NO_ERROR,
    NO_RESULT_ERROR,
    NETWORK_ERROR,
    SERVER_ERROR,
    OUT_LIMIT_ERROR,
    CONTENT_ERROR,
    NO_PERMISION_ERROR,
    UNKNOWN_ERROR,
    TIMEOUT_ERROR,
    UNSUPPORT_VERSION_ERROR,
    CANCELED_ERROR;

    public final boolean isError() {
        return this != NO_ERROR;
    }
}

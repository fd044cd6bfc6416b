package com.opera.max.crashhandler.swiggenerated;

/**
 * Result of unwinding one native frame.
 */
public enum AndroidCrashHandlerStatus {
    ACHS_OK,
    ACHS_FAILURE,
    ACHS_MEMORY_READ_ERROR,
    ACHS_UNSUPPORTED
}

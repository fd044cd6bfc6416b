/*
 * Outcome codes for an injection attempt; only SUCCESS counts as success.
 */
package com.opera.max.core.sim;

public enum InjectionResult {
    SUCCESS,
    INJECTION_FAILED,
    EXTRA_CHECK_FAILED,
    DB_CHECK_FAILED,
    OTHERS_FAIL;

    public final boolean isSuccess() {
        return this == SUCCESS;
    }
}

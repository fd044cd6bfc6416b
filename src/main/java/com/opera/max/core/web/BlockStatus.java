package com.opera.max.core.web;

/**
 * Application block state.
 */
public enum BlockStatus {
    /**
     * Never stored in an entry; it means the uid has no recorded state.
     */
    UNBLOCKED,
    BLOCKED,
    TEMP_UNBLOCKED,
    TEMP_BLOCKED,
}

/*
 * Four plain constants with no fields; only name and ordinal distinguish them.
 */
package com.opera.max.core.util;

public enum BlockPageSource {
    APP_BLOCK_LIST_PAGE,
    BLOCKED_DIALOG,
    APP_DETAILS_PAGE,
    BLOCKED_PAGE;
}

/*
 * Eight plain action constants; the four SM_ ones mirror the first four names.
 */
package com.opera.max.core.util;

public enum BlockAction {
    BLOCK_FOREVER,
    BLOCK_FOR_SESSION,
    UNBLOCK,
    UNBLOCK_FOR_SESSION,
    SM_BLOCK_FOREVER,
    SM_BLOCK_FOR_SESSION,
    SM_UNBLOCK,
    SM_UNBLOCK_FOR_SESSION;
}

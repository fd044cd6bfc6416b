/*
 * The four categories of usage, including padding.
 */
package com.opera.max.ui.v5;

enum UsageType {
    USED,
    USED_ROAMING,
    SAVED,
    PADDING
}

/*
 * Three states of usage data: still fetching, no usage, or usage to display.
 */
package com.opera.max.ui.v2;

enum DataUsageState {
    FETCHING_DATA,
    NO_DATA_USAGE,
    DISPLAY_USAGE
}

/*
 * Group load status; the adapter maps each value to a group view type.
 */
package com.opera.max.ui.v5.timeline;

public enum LoadState {
    FETCHING,
    EMPTY,
    HAS_DATA
}

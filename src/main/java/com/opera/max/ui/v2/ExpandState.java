/*
 * Six named states; the enum defines no fields or behavior here.
 */
package com.opera.max.ui.v2;

enum ExpandState {
    LOADING, EMPTY, COLLAPSED, EXPANDED, FORCED_EXPANDED, NOTHING_TO_EXPAND
}

/*
 * The two display states that SavePredictFragment.updateState switches between.
 */
package com.opera.max.ui.v5;

enum ScanState {
    SCANNING,
    SCAN_FINISHED
    }

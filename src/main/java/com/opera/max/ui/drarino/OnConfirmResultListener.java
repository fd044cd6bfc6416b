/*
 * Callback DrarinoConfirmDialog calls with the checkbox state after OK or cancel.
 */
package com.opera.max.ui.drarino;

public interface OnConfirmResultListener {

    void onResult(boolean isChecked);
}

/*
 * Callback that receives a new checked state, as held in a confirmation dialog's parameters.
 */
package com.opera.max.ui.drarino;

public interface OnCheckChangedListener {
    void onCheckChanged(boolean check);
}

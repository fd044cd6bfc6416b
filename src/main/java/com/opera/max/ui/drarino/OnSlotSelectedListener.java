/*
 * Callback that receives the id of the slot chosen as the target.
 */
package com.opera.max.ui.drarino;

public interface OnSlotSelectedListener {
    void onSlotSelected(int targetSlotId);
}

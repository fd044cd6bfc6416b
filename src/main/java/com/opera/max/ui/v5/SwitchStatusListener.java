package com.opera.max.ui.v5;

/**
 * Listener for the status of a multi status switch.
 */
public interface SwitchStatusListener {

    /**
     * Notify when status changed.
     */
    void onStatusChanged(MultiStatusSwitch widget, int index);

    /**
     * Returns the status for the given index.
     */
    int getStatus(int index);
}

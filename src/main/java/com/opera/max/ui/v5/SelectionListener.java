package com.opera.max.ui.v5;

/**
 * Interface to notify a selection or a cancel.
 * 
 */
public interface SelectionListener {
    /**
     * Notify an item is selected.
     */
    void onSelect(int selection);

    /**
     * Notify the selection is cancelled.
     */
    void onCancel();
}

/*
 * Callback that RadioDialogFragment calls with the text of the chosen item.
 */
package com.opera.max.ui.drarino;

public interface SelectionListener {
    void onSelected(String item);
}

/*
 * Receives the confirmed input box text before the dialog is dismissed.
 */
package com.opera.max.ui.drarino;

public interface OnInputConfirmedListener {
    void onInputConfirmed(String text);
}

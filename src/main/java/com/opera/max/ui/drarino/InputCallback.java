/*
 * Receives the text typed into an input-box dialog when it is confirmed.
 */
package com.opera.max.ui.drarino;

public interface InputCallback {
    void onInput(String text);
}

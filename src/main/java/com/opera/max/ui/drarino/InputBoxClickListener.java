/*
 * Click handler for an input-box dialog's buttons. It either forwards the click to a plain
 * listener or hands the typed text to an input callback, and then dismisses the dialog.
 */
package com.opera.max.ui.drarino;

import android.view.View;

final class InputBoxClickListener implements View.OnClickListener {
    final DrarinoInputBoxDialogFragment fragment;
    private final View.OnClickListener clickListener;
    private final InputCallback inputListener;

    InputBoxClickListener(DrarinoInputBoxDialogFragment fragment, View.OnClickListener clickListener) {
        this.fragment = fragment;
        this.clickListener = clickListener;
        this.inputListener = null;
    }

    InputBoxClickListener(DrarinoInputBoxDialogFragment fragment, InputCallback inputListener) {
        this.fragment = fragment;
        this.clickListener = null;
        this.inputListener = inputListener;
    }

    @Override
    public final void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        } else if (inputListener != null) {
            String inputString = fragment.mInputBox.getText().toString();
            // If input is disabled and the box is empty, the dialog stays open and the callback is
            // not called; otherwise the text, even if empty, is delivered.
            if (fragment.inputEnabled || !inputString.isEmpty()) {
                inputListener.onInput(inputString);
            } else {
                return;
            }
        }
        fragment.dismiss();
    }
}

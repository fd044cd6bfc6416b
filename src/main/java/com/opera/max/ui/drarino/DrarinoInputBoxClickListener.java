/*
 * Click handler for an input box dialog. It runs either a plain click listener or, when there is
 * none, hands the input text to an OnInputConfirmedListener, and then dismisses the dialog. Each
 * constructor sets exactly one of the two listeners.
 */
package com.opera.max.ui.drarino;

import android.view.View;

final class DrarinoInputBoxClickListener implements View.OnClickListener {

    final DrarinoInputBoxDialogFragment dialogFragment;
    private final View.OnClickListener clickListener;
    private final OnInputConfirmedListener inputListener;

    DrarinoInputBoxClickListener(
            DrarinoInputBoxDialogFragment dialogFragment, View.OnClickListener value) {
        this.dialogFragment = dialogFragment;
        this.clickListener = value;
        this.inputListener = null;
    }

    DrarinoInputBoxClickListener(
            DrarinoInputBoxDialogFragment dialogFragment,
            OnInputConfirmedListener value) {
        this.dialogFragment = dialogFragment;
        this.clickListener = null;
        this.inputListener = value;
    }

    @Override
    public final void onClick(View v) {
        // A plain click listener takes precedence, and the dialog is then dismissed without
        // reading the input.
        if (clickListener != null) {
            clickListener.onClick(v);
        } else if(inputListener != null) {
            String newValue = dialogFragment.mInputBox.getText().toString();
            // Empty input returns early, leaving the dialog open, unless inputEnabled is set.
            if(!dialogFragment.inputEnabled
                    && newValue.isEmpty())
                return;

            inputListener.onInputConfirmed(newValue);
        }
        dialogFragment.dismiss();
    }

}

/*
 * A confirm dialog that sets a prompt title, hides the cancel button so only confirmation remains,
 * inflates the restart-phone layout as its content, and does no cleanup on destroy.
 */
package com.opera.max.ui.v5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarino.max.sdk.R;

/**
 * Restart phone dialog.
 * 
 */
public class RestartPhoneDialog extends ConfirmDialog {
    
    @Override
    protected final View createContentView(LayoutInflater layoutInflater, ViewGroup container) {
        setDialogTitle(getString(R.string.v5_dialog_prompt_title));
        hideCancelButton();
        return layoutInflater.inflate(R.layout.v5_dialog_restart_phone, container, false);
    }

    @Override
    protected final void onDestroyContent() {
    }
}

/*
 * A confirm dialog with the prompt title, the tether-enabled layout as content and its cancel
 * button hidden, so it offers a single button.
 */
package com.opera.max.ui.v5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarino.max.sdk.R;

public class TetherEnabledDialog extends ConfirmDialog {

    @Override
    protected final View createContentView(LayoutInflater inflater, ViewGroup container) {
        setDialogTitle(getString(R.string.v5_dialog_prompt_title));
        hideCancelButton();
        return inflater.inflate(R.layout.v5_dialog_tether_enabled, container, false);
    }

    @Override
    protected final void onDestroyContent() {}
}

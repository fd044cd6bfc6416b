/*
 * Fills the SingleTextDialog hooks with three resource strings, one for the title text and one for
 * each button label, and does nothing on content destroy.
 */
package com.opera.max.ui.v5;

import com.drarino.max.sdk.R;

public final class MiuiFloatWindowDialog extends SingleTextDialog {
    @Override
    protected final String updateTitleViews() {
        return getString(R.string.drarino_dialog_flo_win_miui_enter_settings);
    }

    @Override
    protected final String getCancelButtonText() {
        return getString(R.string.drarino_dialog_flo_win_miui_ok);
    }

    @Override
    protected final String getConfirmButtonText() {
        return getString(R.string.drarino_dialog_flo_win_miui_cancel);
    }

    @Override
    protected final void onDestroyContent() {
    }
}

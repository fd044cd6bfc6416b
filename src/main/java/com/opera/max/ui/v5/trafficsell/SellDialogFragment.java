package com.opera.max.ui.v5.trafficsell;

import android.app.DialogFragment;

/**
 * Base of the sell dialogs. The pages dismiss their dialogs in any state, so a dialog that was
 * never shown ignores dismiss.
 */
class SellDialogFragment extends DialogFragment {
    @Override
    public void dismiss() {
        if (getFragmentManager() != null) {
            super.dismiss();
        }
    }
}

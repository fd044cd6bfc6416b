package com.opera.max.ui.drarino;

import com.opera.max.core.util.SoftInputUtils;

/**
 * Focuses the input box and opens the soft keyboard. It is posted from onStart and removed in
 * onDestroyView, so it runs only while mInputBox is bound.
 */
final class DrarinoInputBoxDialogFragment$1 implements Runnable {
    final DrarinoInputBoxDialogFragment fragment;

    DrarinoInputBoxDialogFragment$1(DrarinoInputBoxDialogFragment dialogFragment) {
        fragment = dialogFragment;
    }

    @Override
    public final void run() {
        fragment.mInputBox.requestFocus();
        SoftInputUtils.showSoftInput2(fragment.mInputBox);
    }
}

/*
 * Runnable posted from the dialog's onStart that moves focus to the total usage box and opens the
 * soft keyboard on it.
 */
package com.opera.max.ui.drarino;

import com.opera.max.core.util.SoftInputUtils;

final class DrarinoPackageUsageSettingDialogFragment$1 implements Runnable {
    final DrarinoPackageUsageSettingDialogFragment fragment;

    DrarinoPackageUsageSettingDialogFragment$1(final DrarinoPackageUsageSettingDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.mTotalUsageInputBox.requestFocus();
        SoftInputUtils.showSoftInput2(fragment.mTotalUsageInputBox);
    }
}

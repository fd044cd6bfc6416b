/*
 * Helpers for dialogs: a width cap based on screen size, and a way to show a DialogFragment that
 * replaces any fragment already held under the same tag.
 */
package com.opera.max.core.util;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

public final class DialogUtils {
  /**
   * Returns 90% of the smaller dimension DeviceInfo reports, truncated; 1080 by 1920 gives 972.
   */
  public static int getMaxDialogWidth() {
    return (int) (0.9f * Math.min(DeviceInfo.getScreenWidth(), DeviceInfo.getScreenHeight()));
  }

  public static void showTaggedDialog(FragmentManager fm, DialogFragment dialog, String tag) {
    FragmentTransaction transaction = fm.beginTransaction();

    // Removing the old fragment and showing the new one share one transaction, which show commits.
    Fragment preDialog = fm.findFragmentByTag(tag);
    if (preDialog != null) transaction.remove(preDialog);

    dialog.show(transaction, tag);
  }
}

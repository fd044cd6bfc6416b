/*
 * Converts dp and sp sizes to pixels using the system display metrics. It also looks up and caches
 * the status bar height, formats colours as hex, and shows a dialog under the fixed tag "dialog".
 */
package com.opera.max.core.util;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Resources;
import android.util.TypedValue;

import com.opera.max.core.ApplicationEnvironment;

import java.lang.reflect.Field;

/***
 * A custom utility object to resolve DP/SP and other measure-related methods.
 */
public final class DisplayUtils {
  /**
   * Set after the first lookup, whether it succeeded or fell back, so the reflection is attempted
   * only once.
   */
  private static boolean statusBarResolved;
  private static int statusBarHeight;
  public static int getStatusBarHeight() {
    if (statusBarResolved) return statusBarHeight;

    try {
      // Gets the resource id from the platform's internal dimen class by reflection; any failure
      // here or in the pixel lookup falls back to 25dp.
      Class<?> clazz = Class.forName("com.android.internal.R$dimen");
      Object localObject = clazz.newInstance();
      Field field = clazz.getField("status_bar_height");
      int resourceId = (Integer) field.get(localObject);
      statusBarHeight = ApplicationEnvironment.getAppContext().getResources()
          .getDimensionPixelSize(resourceId);
    } catch (Exception e) {
      statusBarHeight = dpToPx(25);
    }

    statusBarResolved = true;
    return statusBarHeight;
  }

  /**
   * The cast truncates toward zero: 25dp at density 2.0 gives 50 pixels, and 1.3dp at 1.5 gives 1.
   */
  public static int dpToPx(float dp) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
        Resources.getSystem().getDisplayMetrics());
  }

  public static int spToPx(float sp) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
        Resources.getSystem().getDisplayMetrics());
  }

  /**
   * Same as DialogUtils.showTaggedDialog, with the tag fixed to "dialog".
   */
  public static void showDialog(FragmentManager fm, DialogFragment dialog) {
    FragmentTransaction transaction = fm.beginTransaction();

    Fragment preDialog = fm.findFragmentByTag("dialog");
    if (preDialog != null) transaction.remove(preDialog);

    dialog.show(transaction, "dialog");
  }

  public static String toHexColor(int color) {
    // Masks off the alpha byte and prints six uppercase hex digits, so 0xFF3366CC gives #3366CC.
    return String.format("#%06X", Integer.valueOf(color & 0xffffff));
  }
}

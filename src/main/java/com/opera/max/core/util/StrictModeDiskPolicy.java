/*
 * Lets the current thread read from disk under StrictMode, and later restores the thread policy
 * that was in effect before.
 */
package com.opera.max.core.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.StrictMode;

@TargetApi(9)
final class StrictModeDiskPolicy extends PlatformCompat {
  private static StrictMode.ThreadPolicy savedPolicy = null;
  private static StrictMode.ThreadPolicy cachedPolicy = null;

  @Override
  public final void applyFlag(boolean flag) {
    if (Build.VERSION.SDK_INT < 9) return;

    // The saved policy is static and taken only on the first true call, so repeated true calls
    // keep the original. A false call restores that policy on the calling thread and clears it;
    // false with nothing saved does nothing.
    if (flag) {
      if (savedPolicy == null) savedPolicy = StrictMode.allowThreadDiskReads();
    } else if (savedPolicy != null) {
      StrictMode.setThreadPolicy(savedPolicy);
      savedPolicy = null;
    }
  }
}

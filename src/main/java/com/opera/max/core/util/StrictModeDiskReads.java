/*
 * Toggles disk-read permission for the calling thread via StrictMode from API 9: enabling saves
 * the current policy, disabling restores it.
 */
package com.opera.max.core.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.StrictMode;

@TargetApi(9)
final class StrictModeDiskReads extends CompatHelper {

	private static StrictMode.ThreadPolicy savedPolicy = null;
	private static StrictMode.ThreadPolicy policy = null;

	@Override
	public void setEnabled(boolean enable) {
		if (Build.VERSION.SDK_INT >= 9) {
			if (enable) {
				// Only the first enable saves, so repeated enables keep the original policy.
				if (savedPolicy == null) {
					savedPolicy = StrictMode.allowThreadDiskReads();
				}
			} else {
				if (savedPolicy != null) {
					StrictMode.setThreadPolicy(savedPolicy);
					savedPolicy = null;
				}
			}
		}

	}
}

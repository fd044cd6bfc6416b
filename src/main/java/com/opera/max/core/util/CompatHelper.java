/*
 * Hands out one shared helper, created on the first call: a StrictModeDiskReads on API level 9 or
 * later, otherwise this base class, whose setEnabled does nothing.
 */
package com.opera.max.core.util;

import android.os.Build;

public class CompatHelper {

	private static CompatHelper instance = null;

	public static CompatHelper getInstance() {
		if (instance == null) {
			if (Build.VERSION.SDK_INT >= 9) {
				instance = new StrictModeDiskReads();
			} else {
				instance = new CompatHelper();
			}
		}
		return instance;
	}

	public void setEnabled(boolean enabled) {
		// Don't do anything if version is below 9
	}
}

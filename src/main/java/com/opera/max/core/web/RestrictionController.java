package com.opera.max.core.web;

public class RestrictionController {
	
	/**
	 * flags must be 1 to 4. A value of 4 restricts the app; any other value lifts the restriction
	 * and is stored on the record.
	 */
	public static void setRestriction(int flags, AppRecord appRecord) {
		assert flags > 0;
		assert flags <= 4;
		if (flags == 4) { // Restrict
			applyRestriction(true, appRecord);
		} else {
			applyRestriction(false, appRecord);
			appRecord.setStoredFlags(flags);
		}
	}
	
	public static int getRestriction(AppRecord appRecord) {
		String uid = appRecord.getPackageName();
		// The isEnabled mode picks the list. In one mode an app counts as restricted when it is
		// absent from the compress list; in the other, when it is present in the directed list.
		boolean opera = CompressAppsManager.loadSettings().isEnabled() ?
				!CompressAppsManager.loadSettings().containsApp(uid) :
					DirectedAppsManager.loadSettings().containsApp(uid);
		// A restricted app reports 4 regardless of its stored flags.
		return opera ?
			4 :
			appRecord.getStoredFlags();
	}
	
	private static void applyRestriction(boolean restrict, AppRecord appRecord) {
		String uid = appRecord.getPackageName();

		if (CompressAppsManager.loadSettings().isEnabled()) {
			if (restrict) {
				CompressAppsManager.loadSettings().removeApp(uid);
			} else {
				CompressAppsManager.loadSettings().addApp(uid);
			}
		} else {
			DirectedAppsManager.loadSettings().updateEntry(uid, restrict);
		}
	}
}

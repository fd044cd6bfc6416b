/*
 * Screens a start intent can open; each request code is ordinal*100+1, so EnableSaving gives 401.
 */
package com.opera.max.ui;

public enum StartTarget {
	None,
	HomePage, 
	HomePagePackageMgr,
	SleepModeCard,
	EnableSaving,
	ScreenLock, PackageUsage, FreeWifi, UpgradeFailed,DailyTimeline,UserCenter,DrarinoConversationActivity,SettingsActivity;
	
	 public int getRequestCode() {
         return (this.ordinal() * 100) + 1;
     }
}

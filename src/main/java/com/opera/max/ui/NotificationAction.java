/*
 * Actions whose names become broadcast intent actions, matched by name in
 * NotificationBroadcastReceiver.
 */
package com.opera.max.ui;

public enum NotificationAction {
	ENABLE_SAVINGS, 
	UPGRADE_INSTALL, 
	UPGRADE_DOWNLOAD, 
	OEM_UPGRADE_INSTALL, 
	DELETE_TEMP_NOTIFICATION;
}

/*
 * Event posted on EventBus with a downloaded APK path and the mobile-data permission.
 */
package com.opera.max.core.upgrade;

public final class ApkInstallTask {

	public final String filePath;
	public final boolean allowMobile;

	public ApkInstallTask(String path, boolean allowMobile) {
		this.filePath = path;
		this.allowMobile = allowMobile;
	}

}

/*
 * UpdateDownloader calls onStateChanged with true on completion and false on cancel.
 */
package com.opera.max.core.upgrade;

public interface UpdateDownloadListener {
	void onProgress();

	void onStateChanged(boolean pause);
}

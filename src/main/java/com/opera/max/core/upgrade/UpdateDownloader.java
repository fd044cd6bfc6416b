/*
 * Downloads an update APK on a background ApkDownloadThread and hands the finished file on by
 * posting an ApkInstallTask. startDownload restores a DownloadRecord from SharedPreferences keyed
 * by the APK path. It skips the download when both the file and the record show it finished;
 * otherwise it starts a thread and registers DownloadNetworkListener. The thread reports back
 * through the DownloadListener callbacks, which update and save the record, and onFinish, onCancel
 * and onComplete drop the thread and unregister the network listener.
 */
package com.opera.max.core.upgrade;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.StatsReporter;
import com.opera.max.core.util.StringUtils;
import com.opera.max.core.web.NetworkChangeListener;
import com.opera.max.core.web.NetworkMonitor;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public final class UpdateDownloader implements DownloadListener {

	private static UpdateDownloader instance = new UpdateDownloader();

	private UpdateDownloader() {
	}

	public static UpdateDownloader getInstance() {
		return instance;
	}
	
	private DownloadRecord downloadState;
	private int lastProgress;
	/**
	 * Package-visible so DownloadNetworkListener can reach it; null when no download runs.
	 */
	ApkDownloadThread downloadThread;
	boolean allowMobileDownload;
	private SharedPreferences prefs;
	private String prefsName;
	private UpdateDownloadListener listener;
	
	public final void startDownload(boolean allowMobile, UpdateProfileEntity profile) {
		
		boolean fileExists = false;
		
		if (profile == null || profile.getApkPath() == null) {
			return;
		}
		
		allowMobileDownload = allowMobile;
		lastProgress = 0;

		downloadState = new DownloadRecord();
		downloadState.setUrl(profile.getUrl());
		downloadState.setFileName(profile.getApkPath());
		// Restores any record saved for this path; an empty string is passed when none exists.
		downloadState.parseJson(getPrefs(profile.getApkPath()).getString("down_info", ""));

		File file = new File(profile.getApkPath());
		if (file.isFile() && file.exists()) {
			fileExists = true;
		}

		// Both checks are needed: a finished record without the file, or a file without a finished
		// record, goes to the download branch.
		if (fileExists && downloadState.isFinished()) {
			EventBus.post(new ApkInstallTask(profile.getApkPath(), allowMobile));
		} else {
			
			// A thread that has ended is discarded so a new one can start.
			if(downloadThread != null && !downloadThread.isAlive()){
				downloadThread = null;
			}
			
			if (downloadThread == null) {
				
				downloadThread = new ApkDownloadThread(this, file.getAbsolutePath(), fileExists, 
						profile.getUrl(), profile.getSummary(), profile.getChannel());
				NetworkMonitor.getInstance().addListener(networkCallback);
				
				downloadThread.start();
						
				NetworkInfo networkInfo = NetworkMonitor.getInstance().getActiveNetworkInfo();
				// Applies DownloadNetworkListener's mobile rule at once to the network active at
				// start.
				if(!allowMobileDownload && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE){
					downloadThread.onStart();
				}
			} else {
				// Calling startDownload while a thread is alive calls its onCancel instead of
				// starting another.
				downloadThread.onCancel();
			}
		}
	}

	private void stopDownload() {
		if (downloadThread != null) {
			downloadThread.onFinish();
		}
		downloadThread = null;
		NetworkMonitor.getInstance().removeListener(networkCallback);
	}

	private final NetworkChangeListener networkCallback = new DownloadNetworkListener(this);

	@Override
	public final void onProgress(int progress) {
		// Forwards only increases; the listener gets no value, and lastProgress restarts at 0 on
		// each startDownload.
		if (listener != null && progress - lastProgress > 0) {
			lastProgress = progress;
			listener.onProgress();
		}
	}

	@Override
	public final void onEtag(String eTag) {
		downloadState.setEtag(eTag);
	}

	@Override
	public final void onLastModified(String lastModified) {
		downloadState.setLastModified(lastModified);
	}

	@Override
	public final void onMimeType(String mimeType) {
		downloadState.setMimeType(mimeType);
	}

	@Override
	public final void onFinish() {
		stopDownload();
		saveDownloadInfo();
	}

	@Override
	public final void onComplete() {
		// Cleared directly rather than through stopDownload, so the thread's onFinish is not
		// called.
		downloadThread = null;
		NetworkMonitor.getInstance().removeListener(networkCallback);
		downloadState.markFinished();
		saveDownloadInfo();

		// Mode 644 lets other users read the file; any IOException from running the command is
		// ignored.
		String command = "chmod 644 " + downloadState.getFileName();
		Runtime runtime = Runtime.getRuntime();
		try {
			Process process = runtime.exec(command);
			try {
				process.waitFor();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			} finally {
				process.destroy();
			}
		} catch (IOException e) {
		}

		if (listener != null) {
			listener.onStateChanged(true);
		}

		EventBus.post(new ApkInstallTask(downloadState.getFileName(), allowMobileDownload));

		StatsReporter.reportUpgradeDownloadSucceed(allowMobileDownload);

	}

	@Override
	public final void onCancel() {
		stopDownload();
		if (listener != null) {
			listener.onStateChanged(false);
		}
	}

	@Override
	public final void onStart() {
		StatsReporter.reportUpgradeDownload(allowMobileDownload);
	}

	private SharedPreferences getPrefs(String name) {
		
		// Caches one SharedPreferences, and a different name replaces it. Names are hashed with
		// md5Hex, and an empty name gets a random UUID key instead.
		if (prefs == null || !TextUtils.equals(name, prefsName)) {
			String key = TextUtils.isEmpty(name) ? UUID.randomUUID().toString() : StringUtils.md5Hex(name);
			prefs = ApplicationEnvironment.getAppContext().getSharedPreferences("downloadapk" + key, Context.MODE_PRIVATE);
			prefsName = name;
		}

		return prefs;
	}

	private void saveDownloadInfo() {
		// Does nothing before the first startDownload.
		if(downloadState != null){
			SharedPreferences.Editor prefs = getPrefs(downloadState.getFileName()).edit();
			prefs.putString("down_info", downloadState.toJson());
			prefs.apply();
		}
	}

	public final void setListener(UpdateDownloadListener listener) {
		this.listener = listener;
	}
	
	public final boolean isDownloadComplete(){
		// False before any startDownload.
		return downloadState == null ? false : downloadState.isFinished();
	}
}

/*
 * Points a WebView's application cache and database storage at two directories under the app cache
 * directory and turns both on. The paths are built and the directories made only on the first
 * call, from that first view's context, then reused for every later view.
 */
package com.opera.max.core.util;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.File;

public final class WebViewCacheConfig {
	private static boolean configured = false;
	public static boolean enabled = false;
	private static String appCachePath;
	private static String databasePath;

	public static void configure(WebView view) {
		Context context = view.getContext();
		if (appCachePath == null) {
			appCachePath = context.getCacheDir().getAbsolutePath() + "/webviewAppCache";
			File file = new File(appCachePath);
			// A plain file at the path is deleted so the directory can be created there.
			if (!file.exists() || !file.isDirectory()) {
				file.delete();
				file.mkdirs();
			}
			databasePath = context.getCacheDir().getAbsolutePath() + "/webviewDatabases";
			file = new File(databasePath);
			if (!file.exists() || !file.isDirectory()) {
				file.delete();
				file.mkdirs();
			}
		}
		WebSettings s = view.getSettings();
		s.setDatabasePath(databasePath);
		s.setAppCachePath(appCachePath);
		s.setAppCacheEnabled(true);
		s.setDatabaseEnabled(true);
		s.setAppCacheMaxSize(52428800l); // 50mb
	}
}

/*
 * Points a WebView's app cache and database storage at two directories under the app cache
 * directory, and enables both with a 50 MB app cache limit.
 */
package com.opera.max.core.util;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.File;

public final class WebViewCacheHelper {
  public static boolean cacheEnabled = false;
  private static boolean initialized = false;

  private static String appCachePath = null;
  private static String databasePath = null;

  public static void setup(WebView webView) {
    Context ctx = webView.getContext();

    // Paths and directories are set up only on the first call, with any file occupying either path
    // deleted first; the settings below are applied on every call.
    if (appCachePath == null) {
      appCachePath = ctx.getCacheDir().getAbsolutePath() + "/webviewAppCache";
      File dir = new File(appCachePath);
      if (!dir.exists() || !dir.isDirectory()) {
        dir.delete();
        dir.mkdirs();
      }

      databasePath = ctx.getCacheDir().getAbsolutePath() + "/webviewDatabases";
      dir = new File(databasePath);
      if (!dir.exists() || !dir.isDirectory()) {
        dir.delete();
        dir.mkdirs();
      }
    }

    WebSettings settings = webView.getSettings();
    settings.setDatabasePath(databasePath);
    settings.setAppCachePath(appCachePath);
    settings.setAppCacheEnabled(true);
    settings.setDatabaseEnabled(true);
    // 50 * 1024 * 1024 is 52,428,800 bytes.
    settings.setAppCacheMaxSize(50 * 1024 * 1024);
  }
}

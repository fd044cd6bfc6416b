/*
 * Reads whole files or packaged assets into memory, resolves and creates the app's internal or
 * external storage directory, and copies streams. getAppDir and getStorageDir are synchronized on
 * the class and share two static path caches. As a result each kind of directory is resolved and
 * created on the first call, and later calls return the cached path.
 */
package com.opera.max.core.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import com.opera.max.core.ApplicationEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {
  private static String cachedDir = null;
  private static String cachedExternalDir = null;

  public static byte[] readBytes(String path) throws IOException {
    InputStream input = null;
    try {
      File file = new File(path);

      String assetPrefix = "file:///android_asset/";
      if (path.startsWith(assetPrefix)) { // asset
        AssetManager assets = ApplicationEnvironment.getAppContext().getAssets();
        input = assets.open(path.substring(assetPrefix.length()));
      } else {
        input = new FileInputStream(file);
      }

      ByteArrayOutputStream output = new ByteArrayOutputStream();
      copyStream(input, output);

      return output.toByteArray();
    } catch (IOException e) {
      // delete broken files
      new File(path).delete();
      // The file at path has already been removed when the original exception reaches the caller.
      throw e;
    } finally {
      IoUtils.closeQuietly(input);
    }
  }

  public static synchronized String getAppDir(Context ctx) {
    return getStorageDir(ctx, true);
  }

  public static synchronized String getStorageDir(Context ctx, boolean internal) {
    String dirPath = internal ? cachedDir : cachedExternalDir;
    if (dirPath != null) return dirPath;

    // If external storage is requested but not mounted, the internal files directory is used and
    // cached as the external path, so later calls keep returning it even after media is mounted.
    if (internal || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
      dirPath = ctx.getFilesDir().getAbsolutePath();
    } else {
      dirPath = Environment.getExternalStorageDirectory().getPath() + "/" + ctx.getPackageName();
    }
    if (internal) cachedDir = dirPath;
    else cachedExternalDir = dirPath;

    // A regular file occupying the directory path is deleted and replaced by a directory.
    File dir = new File(dirPath);
    if (!dir.exists()) dir.mkdirs();
    else if (!dir.isDirectory()) {
      dir.delete();
      dir.mkdirs();
    }

    return dirPath;
  }

  /**
   * Copies in chunks of up to 8096 bytes and flushes after each one, until read returns 0 or -1;
   * it closes neither stream.
   */
  public static void copyStream(InputStream input, OutputStream output) throws IOException {
    byte[] buffer = new byte[8096];
    int bytesRead;

    while ((bytesRead = input.read(buffer)) > 0) {
      output.write(buffer, 0, bytesRead);
      output.flush();
    }
  }

  public static boolean fileExists(String path) {
    return new File(path).exists();
  }
}

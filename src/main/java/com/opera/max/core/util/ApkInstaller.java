/*
 * Starts an ACTION_VIEW intent for the APK's file URI with the package-archive MIME type.
 */
package com.opera.max.core.util;

import android.content.Intent;
import android.net.Uri;

import com.opera.max.core.ApplicationEnvironment;

import java.io.File;

/**
 * Hands a downloaded APK to the system's package installer.
 */
public final class ApkInstaller {

    private ApkInstaller() {
    }

    public static void install(String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        // Needed because the activity is started from the application context, which has no task
        // of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ApplicationEnvironment.getAppContext().startActivity(intent);
    }
}

package com.opera.max.crashhandler;

import android.content.Context;
import android.os.Build;

import com.opera.max.core.util.DeviceInfo;
import com.opera.max.core.util.TimeSpan;

/**
 * What a crash report tells about the app and the device: its header line and its [metadata]
 * section.
 */
final class CrashExtras {
    private static Context context;

    private CrashExtras() {
    }

    static void setContext(Context context) {
        CrashExtras.context = context.getApplicationContext();
    }

    static String getVersionName() {
        return DeviceInfo.getVersionName();
    }

    static String getBuildNumber() {
        return String.valueOf(DeviceInfo.getVersionCode());
    }

    static String getCpuAbi() {
        return DeviceInfo.getCpuArch();
    }

    static String getAndroidVersionName() {
        return Build.VERSION.RELEASE;
    }

    /** The name of the report's file part: the app's package and the time of the crash. */
    static String getCrashlogFilename() {
        return context.getPackageName() + "-" + TimeSpan.currentTimeMillis() + ".crashlog";
    }

    /** One "key=value" line each. */
    static String getAllExtras() {
        return "package=" + context.getPackageName() + "\n"
                + "uid=" + DeviceInfo.getUid() + "\n"
                + "channel=" + DeviceInfo.getChannelId() + "\n"
                + "manufacturer=" + DeviceInfo.getManufacturer() + "\n"
                + "model=" + DeviceInfo.getModel() + "\n"
                + "sdk=" + Build.VERSION.SDK_INT + "\n";
    }
}

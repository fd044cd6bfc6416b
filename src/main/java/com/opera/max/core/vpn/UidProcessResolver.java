package com.opera.max.core.vpn;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

/**
 * Names uids by their running processes.
 */
final class UidProcessResolver {
    private final ActivityManager activityManager;

    UidProcessResolver(Context context) {
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * Fills each empty names[i] with the name of a running process of uids[i]; others stay as
     * they are.
     */
    final void fillProcessNames(int[] uids, String[] names) {
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return;
        }
        for (int i = 0; i < uids.length; i++) {
            if (!TextUtils.isEmpty(names[i])) {
                continue;
            }
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.uid == uids[i]) {
                    names[i] = process.processName;
                    break;
                }
            }
        }
    }
}

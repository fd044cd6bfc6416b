/*
 * Decides whether the VPN toast stays up: the first call always keeps it, and later calls keep it
 * only while the foreground task's top activity is the system VPN confirmation dialog.
 */
package com.opera.max.ui.drarino;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.util.ToastGuard;

import java.util.List;

final class VpnToastDismissPolicy implements ToastGuard {
    private int count = 0;

    @Override
    public final boolean shouldKeep() {
        count++;
        if (count == 1) {
            return true;
        }
        ActivityManager am = (ActivityManager) ApplicationEnvironment.getAppContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        String activityName = null;
        // With no task info the name stays null and the check fails, so the toast is dropped.
        if (runningTaskInfos != null && runningTaskInfos.size() != 0) {
            activityName = runningTaskInfos.get(0).topActivity.getClassName();
        }
        return TextUtils.equals("com.android.vpndialogs.ConfirmDialog", activityName);
    }
}

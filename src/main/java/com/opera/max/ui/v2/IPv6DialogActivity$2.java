package com.opera.max.ui.v2;

import android.view.View;

import com.opera.max.core.web.Ipv6Manager;

 final class IPv6DialogActivity$2 implements android.view.View.OnClickListener {
    final IPv6DialogActivity activity;
    IPv6DialogActivity$2(IPv6DialogActivity ipv6dialogactivity) {
        super();
        activity = ipv6dialogactivity;
    }

    /**
     * Muting is saved under "mute" in shared preferences, so it survives restarts.
     */
    public final void onClick(View view) {
        Ipv6Manager manager = Ipv6Manager.getInstance(activity);
        // Once muted, further clicks do nothing.
        if (!manager.muted) {
            boolean flag = manager.isActive();
            manager.muted = true;
            manager.context.getSharedPreferences("com.opera.max.ipv6.manager", 0).edit().putBoolean("mute", true).apply();
            // Listeners run only when muting actually changed isActive().
            if (manager.isActive() != flag) {
                manager.changeNotifier.runAll();
            }
        }
    }
}

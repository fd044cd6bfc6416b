/*
 * Shows a dialog-style screen while IPv6 is active and offers two choices: open the system APN
 * settings, or mute the IPv6 warning. On create it registers itself with the Ipv6Manager's
 * changeNotifier by adding a WebTask whose handler is this activity, and on destroy it cancels and
 * removes that task. It closes itself when the manager reports IPv6 inactive, whether at create,
 * at resume or through onEnabledChanged(false). Muting stores a "mute" flag in shared preferences
 * and runs every notifier task when that flag changes the active state.
 */
package com.opera.max.ui.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.opera.max.core.util.LifecycleActivity;
import com.opera.max.core.web.BooleanListener;
import com.opera.max.core.web.Ipv6Manager;
import com.opera.max.core.web.WebTask;
import com.opera.max.core.web.WebTaskGroup;
import com.drarino.max.sdk.R;

/**
 * 提示 IPv6 已启用的对话框 Activity
 */
public class IPv6DialogActivity extends LifecycleActivity implements BooleanListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
        setContentView(R.layout.v2_dialog_ipv6_enabled);
        findViewById(R.id.v2_vpn_not_supported_goto_settings).setOnClickListener(new ApnSettingsClickListener(this));
        findViewById(R.id.v2_vpn_not_supported_keep_ipv6_on).setOnClickListener(new MuteIpv6ClickListener(this));
        WebTaskGroup changeNotifier = Ipv6Manager.getInstance(this).changeNotifier;
        // The task pairs the notifier's owner with this activity as handler, and onDestroy finds
        // it again by that handler identity.
        changeNotifier.tasks.add(new WebTask(changeNotifier.owner, this));
        // The check comes after registering, so a dialog opened when IPv6 is already off closes at
        // once.
        if (!Ipv6Manager.getInstance(this).isActive()) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        WebTaskGroup changeNotifier = Ipv6Manager.getInstance(this).changeNotifier;
        // Only the first task whose handler is this activity is cancelled and removed; the break
        // stops the loop before the shifted indices matter.
        for (int i = 0; i < changeNotifier.tasks.size(); i++) {
            WebTask task = changeNotifier.tasks.get(i);
            if (task.handler == this) {
                task.cancel();
                changeNotifier.tasks.remove(i);
                break;
            }
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecked on every resume because IPv6 may have been turned off while the dialog was in
        // the background.
        if (!Ipv6Manager.getInstance(this).isActive()) {
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing, so the dialog stays
        // until IPv6 is off or muted.
        moveTaskToBack(true);
    }

    @Override
    public final void onEnabledChanged(boolean enabled) {
        if (!enabled) {
            finish();
        }
    }

    static final class ApnSettingsClickListener implements android.view.View.OnClickListener{
        final IPv6DialogActivity activity;
        ApnSettingsClickListener(IPv6DialogActivity ipPv6dialogactivity)
        {
            super();
            activity=ipPv6dialogactivity;
        }

        public final void onClick(View view)
        {
            android.content.Intent intent = new Intent("android.settings.APN_SETTINGS");
            activity.startActivity(intent);
        }
    }

    static final class MuteIpv6ClickListener implements android.view.View.OnClickListener {
        final IPv6DialogActivity activity;
        MuteIpv6ClickListener(IPv6DialogActivity ipv6dialogactivity) {
            super();
            activity = ipv6dialogactivity;
        }

        public final void onClick(View view) {
            Ipv6Manager manager = Ipv6Manager.getInstance(activity);
            // Does nothing if already muted; otherwise isActive is sampled before and after
            // setting the flag, and listeners run only when muting flipped that answer.
            if (!manager.muted) {
                boolean flag = manager.isActive();
                manager.muted = true;
                manager.context.getSharedPreferences("com.opera.max.ipv6.manager", Context.MODE_PRIVATE).edit().putBoolean("mute", true).apply();
                if (manager.isActive() != flag) {
                    manager.changeNotifier.runAll();
                }
            }
        }
    }
}

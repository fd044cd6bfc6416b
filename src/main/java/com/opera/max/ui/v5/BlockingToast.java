/*
 * Limits how often the app-blocked toast appears. Each primary package name keeps a stored
 * "storageKey count" string, and show displays the toast and raises the count until it reaches 3.
 * The single instance registers with EventBus when created, and each WebConstants event drops
 * entries whose package no longer resolves to an app or whose app is no longer blocked on mobile,
 * so their count starts over.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.PrefsStore;
import com.opera.max.core.web.AppRecord;
import com.opera.max.core.web.ApplicationManager;
import com.opera.max.core.web.NetworkType2;
import com.opera.max.core.web.WebConstants;
import com.drarino.max.sdk.R;

import java.util.Scanner;

final class BlockingToast {

    private static final BlockingToast instance = new BlockingToast();
    private final PrefsStore prefs;

    public static BlockingToast getInstance() {
        return instance;
    }

    private BlockingToast() {
        prefs = new PrefsStore("BlockingToastCounter");
        EventBus.register(this);

    }

    public void onEventMainThread(WebConstants ev) {
        for (String key : prefs.prefs.getAll().keySet()) {
            AppRecord app = ApplicationManager.getInstance().findApp(key, 3);
            if (app == null || !app.isBlocked(NetworkType2.MOBILE)) {
                // Remove unnecessary entries
                prefs.remove(key);
            }
        }
    }

    public boolean show(Context context, AppRecord record) {
        final int count = readCount(record);
        // Example: a stored "17 2" with storage key 17 reads 2, so the toast shows and "17 3" is
        // written; the next call reads 3 and returns false.
        if (count < 3) {
            Toast.makeText(context, context.getResources().getString(R.string.v2_toast_app_blocked, record.getLabel()), Toast.LENGTH_LONG).show();
            prefs.putString(record.getPrimaryPackageName(), String.format("%d %d", record.getStorageKey(), count + 1));
            return true;
        }
        return false;
    }


    private int readCount(AppRecord record) {
        String line = prefs.getString(record.getPrimaryPackageName(), "");
        int count = 0;
        if (!TextUtils.isEmpty(line)) {
            try {
                Scanner scanner = new Scanner(line);
                // A stored key that differs from the app's current storage key leaves the count at
                // 0, and a parse failure is swallowed with the same result.
                if (scanner.nextInt() == record.getStorageKey()) {
                    count = scanner.nextInt();
                }
            } catch (Exception ignored) {
            }
        }
        return count;
    }
}

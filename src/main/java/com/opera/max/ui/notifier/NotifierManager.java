/*
 * Process-wide store of named notifier flags kept in a PrefsStore and queried by Notifier and
 * TextLabelNotifier. isEnabled answers for a comma list of names, while enable and disable change
 * single names. When a flag actually changes, a NotifierChangedEvent is posted on the main thread
 * so those views refresh.
 */
package com.opera.max.ui.notifier;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.opera.max.core.util.DeviceInfo;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.FloatWindowUtils;
import com.opera.max.core.util.PrefsStore;

public final class NotifierManager {

    private static final NotifierManager INSTANCE = new NotifierManager();

    private final PrefsStore prefs = new PrefsStore("NotifierManager");
    private boolean initialized;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static NotifierManager getInstance() {
        return INSTANCE;
    }

    /**
     * Runs once per process. If the stored version code is lower than the current one, the
     * "upgrade" flag is turned off; this includes the first run, where the stored default is -1.
     * The current version is then stored whenever it differs.
     */
    public final void checkVersion() {
        if (initialized) {
            return;
        }

        int old = prefs.getInt("version", -1);
        int cur = DeviceInfo.getVersionCode();
        if (cur != old) {
            if (cur > old) {
                disable("upgrade");
            }
            if (!TextUtils.equals("none", "none")) {
                enableNames("none");
            }
            prefs.putInt("version", cur);
        }
        initialized = true;
    }

    /**
     * True for null, empty or comma-free text; enable and disable do nothing when given a comma
     * list.
     */
    private static boolean isSingleName(String description) {
        return TextUtils.isEmpty(description) || !description.contains(",");
    }

    /**
     * Determine if a notifier should be visible.
     * @param description comma-separated notifier names
     * @return true if any of the names is enabled
     */
    public final boolean isEnabled(String description) {
        // Each comma-separated name is trimmed and checked in order, stopping at the first enabled
        // one. Example: for "a, flo_win" with only flo_win set, the result is true unless
        // FloatWindowUtils.isExcluded() returns true. Null or empty input returns false.
        if (!TextUtils.isEmpty(description)) {
            for (String name : description.split(",")) {
                name = name.trim();
                boolean enabled = prefs.getBoolean(name);

                if (enabled && "flo_win".equals(name)) {
                    enabled = !FloatWindowUtils.isExcluded();
                }

                if (enabled) {
                    return true;
                }
            }
        }

        return false;
    }

    public final void disable(String description) {
        if (isSingleName(description)) {
            boolean changed = false;
            for (String name : description.split(",")) {
                // Only names already stored as true are written, so the event is posted only when
                // something changed.
                if (prefs.prefs.contains(name) && prefs.getBoolean(name)) {
                    prefs.putBoolean(name.trim(), false);
                    changed = true;
                }
            }
            if (changed) {
                postChangeEvent();
            }
        }
    }

    public final void enable(String description) {
        if (isSingleName(description)) {
            enableNames(description);
        }
    }

    private void enableNames(String description) {
        String[] names = description.split(",");
        boolean changed = false;
        for (String name : names) {
            if (!prefs.getBoolean(name)) {
                prefs.putBoolean(name.trim(), true);
                changed = true;
            }
        }

        if (changed) {
            postChangeEvent();
        }
    }

    private NotifierManager() {
    }

    /**
     * Posting through the main-looper handler makes EventBus.post run on the main thread,
     * whichever thread changed the flag.
     */
    private void postChangeEvent() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                EventBus.post(new NotifierChangedEvent());
            }
        });
    }
}

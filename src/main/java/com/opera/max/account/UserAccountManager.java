/*
 * Holds one eagerly created instance and decides whether the user is registered by reading a
 * stored user-state integer from UserSettings.
 */
package com.opera.max.account;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.opera.max.core.UserSettings;

import java.util.List;
import java.util.Vector;

public final class UserAccountManager {

    /**
     * Below API level 15 the domain is used without its leading dot.
     */
    private static final String cookieDomain = Build.VERSION.SDK_INT < 15? "portal.example" : ".portal.example";

    private final List pendingCallbacks = new Vector();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static final UserAccountManager INSTANCE = new UserAccountManager();

    private UserAccountManager() {
    }

    public static UserAccountManager getInstance() {
        return INSTANCE;
    }

    public static boolean isRegisteredUser() {
        // True only when the stored "drarino_user_state" value is exactly 2.
        return UserSettings.getInstance().getInt("drarino_user_state") == 2;
    }
}

/*
 * Starts the given activity in a new task that stays out of the recents list, unless the user
 * setting to run silently is on, in which case nothing happens.
 */
package com.opera.max.ui.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.opera.max.core.UserSettings;

public class ActivityLauncher extends BaseWebActivity {

    public static synchronized void launch(Context context, Class<? extends Activity> cls) {
        if (!UserSettings.getInstance().isRunSilently()) {
            Intent intent = new Intent(context, cls);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(intent);
        }
    }

}

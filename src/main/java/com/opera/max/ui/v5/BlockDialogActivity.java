/*
 * Opens a dialog in its own activity, in a new task kept out of recents and without animation. It
 * passes the ConfirmDialog subclass name as an extra and shows nothing when the user has chosen to
 * run silently.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.content.Intent;

import com.opera.max.core.UserSettings;

public class BlockDialogActivity extends DialogActivity {
    protected static int dialogSeen = 1;

    public static synchronized void showBlockDialog(Context context, Class<? extends ConfirmDialog> dialogClass) {
        boolean runSilently = UserSettings.getInstance().isRunSilently();
        if (!runSilently) {
            Intent intent = new Intent(context, BlockDialogActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("EXTRA_DIALOG_CLASS_NAME", dialogClass.getName());
            context.startActivity(intent);
        }
    }
}

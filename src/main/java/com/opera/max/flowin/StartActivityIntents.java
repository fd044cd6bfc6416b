/*
 * Builds the intent that opens the app's start activity. FLAG_ACTIVITY_NEW_TASK lets it start
 * without an activity context, and FLAG_ACTIVITY_CLEAR_TOP finishes activities above an existing
 * instance.
 */
package com.opera.max.flowin;

import android.content.Intent;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.ui.StartTarget;
import com.opera.max.ui.drarino.DrarinoStartActivity;

public final class StartActivityIntents {
    static Intent createStartIntent(StartTarget fragment) {
        Intent res = new Intent(ApplicationEnvironment.getAppContext(), DrarinoStartActivity.class);
        res.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The target travels as its enum name, so renaming a StartTarget constant changes the
        // extra's value.
        res.putExtra("EXTRA_SHOW_FRAGMENT", fragment.name());
        return res;
    }
}

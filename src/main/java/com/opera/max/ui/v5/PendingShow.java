/*
 * Holds the activity, container id and mode that showRunnable passes to SavePredictFragment.show.
 */
package com.opera.max.ui.v5;

import android.app.Activity;

final class PendingShow {
    Activity activity;

    int containerId;
    boolean userGuide;
}

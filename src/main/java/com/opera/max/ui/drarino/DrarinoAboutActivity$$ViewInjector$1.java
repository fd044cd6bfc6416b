package com.opera.max.ui.drarino;

import android.view.View;

/**
 * Routes long presses on the QQ group box to copyQQGroup; its result decides whether the press is
 * consumed.
 */
final class DrarinoAboutActivity$$ViewInjector$1 implements View.OnLongClickListener {
    final DrarinoAboutActivity activity;

    DrarinoAboutActivity$$ViewInjector$1(DrarinoAboutActivity aboutActivity) {
        activity = aboutActivity;
    }

    @Override
    public final boolean onLongClick(View view) {
        return activity.copyQQGroup();
    }
}

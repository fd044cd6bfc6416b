package com.opera.max.ui.drarino;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Sends taps on the EULA entrance to startEula; DebouncingOnClickListener drops rapid repeat taps.
 */
final class DrarinoAboutActivity$$ViewInjector$2 extends DebouncingOnClickListener {
    final DrarinoAboutActivity activity;

    DrarinoAboutActivity$$ViewInjector$2(DrarinoAboutActivity aboutActivity) {
        activity = aboutActivity;
    }

    @Override
    public final void doClick(View view) {
        activity.startEula();
    }
}

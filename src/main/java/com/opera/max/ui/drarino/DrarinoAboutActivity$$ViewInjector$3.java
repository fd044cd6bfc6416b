package com.opera.max.ui.drarino;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Sends taps on the FAQ entrance to startFaq; DebouncingOnClickListener drops rapid repeat taps.
 */
final class DrarinoAboutActivity$$ViewInjector$3 extends DebouncingOnClickListener {
    final DrarinoAboutActivity activity;

    DrarinoAboutActivity$$ViewInjector$3(DrarinoAboutActivity aboutActivity) {
        activity = aboutActivity;
    }

    @Override
    public final void doClick(View view) {
        activity.startFaq();
    }
}

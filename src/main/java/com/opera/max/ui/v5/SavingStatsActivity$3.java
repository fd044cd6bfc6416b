package com.opera.max.ui.v5;

import android.view.View;

final class SavingStatsActivity$3 implements android.view.View.OnClickListener {
    final SavingStatsActivity activity;

    SavingStatsActivity$3(SavingStatsActivity statsActivity) {
        activity = statsActivity;
    }

    @Override
    public final void onClick(View view) {
        // The app stats card's header opens the savings prediction screen.
        SavePredictActivity.start(activity);
    }
}

package com.opera.max.ui.v5;

import android.view.View;

final class SavingStatsActivity$1 implements android.view.View.OnClickListener {
    final SavingStatsActivity activity;

    SavingStatsActivity$1(SavingStatsActivity statsActivity) {
        activity = statsActivity;
    }

    @Override
    public final void onClick(View view) {
        // The app ranking card's header opens the savings ranking screen.
        activity.launchActivity(com.opera.max.ui.v5.SavingsRankingActivity.class);
    }
}

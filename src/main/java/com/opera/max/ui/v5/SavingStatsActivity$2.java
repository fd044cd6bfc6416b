package com.opera.max.ui.v5;

import android.view.View;

final class SavingStatsActivity$2 implements android.view.View.OnClickListener {
    final SavingStatsActivity activity;

    SavingStatsActivity$2(SavingStatsActivity statsActivity) {
        activity = statsActivity;
    }

    @Override
    public final void onClick(View view) {
        // Opens the daily timeline at the day currently targeted by topTrafficDay.
        DailyTimelineActivity.start(activity,
                activity.topTrafficDay.getTargetDatausageTime());
    }
}

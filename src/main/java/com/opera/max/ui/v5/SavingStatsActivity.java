/*
 * Hosts the saving statistics screen and turns the heads of its three cards into navigation links:
 * the ranking card opens SavingsRankingActivity, the single-day card opens the daily timeline for
 * the day shown by the TopTrafficDay view, and the app-stats card opens SavePredictActivity.
 */
package com.opera.max.ui.v5;

import android.os.Bundle;
import android.view.View;

import com.drarino.max.sdk.R;

public class SavingStatsActivity extends ActionBarHostActivity {

    /**
     * Read on each single-day click, so the timeline opens on whatever day the view targets at
     * that moment; it is set in onCreate before any listener is attached.
     */
    TopTrafficDay topTrafficDay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v5_saving_stats);
        topTrafficDay = (TopTrafficDay) findViewById(R.id.top_traffic_day);
        ((CardLayout) findViewById(R.id.v5_saving_statistic_app_rank)).setOnHeadClickListener(new RankingHeadClickListener(this));
        ((CardLayout) findViewById(R.id.v5_saving_statistic_single_day)).setOnHeadClickListener(new SingleDayHeadClickListener(this));
        ((CardLayout) findViewById(R.id.v5_saving_statistic_app_stats)).setOnHeadClickListener(new AppStatsHeadClickListener(this));
    }

    static final class RankingHeadClickListener implements android.view.View.OnClickListener {
        final SavingStatsActivity activity;

        RankingHeadClickListener(SavingStatsActivity statsActivity) {
            activity = statsActivity;
        }

        @Override
        public final void onClick(View view) {
            activity.launchActivity(com.opera.max.ui.v5.SavingsRankingActivity.class);
        }
    }

    static final class SingleDayHeadClickListener implements android.view.View.OnClickListener {
        final SavingStatsActivity activity;

        SingleDayHeadClickListener(SavingStatsActivity statsActivity) {
            activity = statsActivity;
        }

        @Override
        public final void onClick(View view) {
            // The time is fetched when the head is clicked, not when the listener is created.
            DailyTimelineActivity.start(activity,
                    activity.topTrafficDay.getTargetDatausageTime());
        }
    }

    static final class AppStatsHeadClickListener implements android.view.View.OnClickListener {
        final SavingStatsActivity activity;

        AppStatsHeadClickListener(SavingStatsActivity statsActivity) {
            activity = statsActivity;
        }

        @Override
        public final void onClick(View view) {
            SavePredictActivity.start(activity);
        }
    }
}

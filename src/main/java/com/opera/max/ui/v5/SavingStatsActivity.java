package com.opera.max.ui.v5;

import android.os.Bundle;

import com.drarino.max.sdk.R;

/**
 * Statistics screen of three cards; tapping each card's header opens its detail screen.
 */
public class SavingStatsActivity extends ActionBarHostActivity {

    TopTrafficDay topTrafficDay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v5_saving_stats);
        // Kept so the single-day card's header can pass the day it shows.
        topTrafficDay = (TopTrafficDay) findViewById(R.id.top_traffic_day);
        ((CardLayout) findViewById(R.id.v5_saving_statistic_app_rank)).setOnHeadClickListener(new SavingStatsActivity$1(this));
        ((CardLayout) findViewById(R.id.v5_saving_statistic_single_day)).setOnHeadClickListener(new SavingStatsActivity$2(this));
        ((CardLayout) findViewById(R.id.v5_saving_statistic_app_stats)).setOnHeadClickListener(new SavingStatsActivity$3(this));
    }

}

/*
 * Shows this month's per-app traffic as a ranking card, a pie chart and a usage text, with a
 * checkbox that switches all three between saved and used traffic. Views are bound by ButterKnife
 * in onCreate, and the card follows the activity's lifecycle through SHOW on resume, HIDE on pause
 * and REMOVE on destroy. The icon cache is created here and released after the card is removed.
 */
package com.opera.max.ui.v5;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnCheckedChanged;

import com.opera.max.core.util.TimeSpan;
import com.opera.max.core.web.ViewAction;
import com.opera.max.ui.icons.IconCache;
import com.opera.max.ui.drarino.chart.BoostPieChart;
import com.opera.max.ui.drarino.chart.TrafficMode;
import com.opera.max.ui.v2.AppsUsageCard;
import com.drarino.max.sdk.R;

public class SavingsRankingActivity extends ActionBarHostActivity {

    @InjectView(R.id.v2_card_apps_usage)
    AppsUsageCard mAppsUsageCard;
    @InjectView(R.id.pie_chart)
    BoostPieChart mPieChart;
    @InjectView(R.id.used_saved_switching)
    CheckBox mSwitcher;
    @InjectView(R.id.data_usage)
    DataUsageView mUsageView;

    private IconCache iconsCache;

    @OnCheckedChanged(R.id.used_saved_switching)
    public void openSavingsRankings(CompoundButton buttonView, boolean isChecked) {
        mPieChart.setInterest(isChecked ? TrafficMode.TRAFFIC_SAVED : TrafficMode.TRAFFIC_USED);
        mAppsUsageCard.setShowDataTypeSaving(isChecked);
        if (isChecked) {
            mUsageView.setTextFormat(getString(R.string.v5_save_ranking_msg_type_save));
        } else {
            mUsageView.setTextFormat(getString(R.string.v5_save_ranking_msg_type_used));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v5_savings_ranking);
        ButterKnife.inject(this);
        iconsCache = new IconCache(16);
        mAppsUsageCard.bind(TimeSpan.thisMonth(), null);
        mAppsUsageCard.setIconsCache(iconsCache);

        // Applies the initial checkbox state once, since the listener fires only on later changes.
        openSavingsRankings(mSwitcher, mSwitcher.isChecked());
    }

    @Override
    public void onResume() {
        super.onResume();
        applyCardMode(ViewAction.SHOW);
    }

    @Override
    public void onPause() {
        super.onPause();
        applyCardMode(ViewAction.HIDE);
    }

    @Override
    public void onDestroy() {
        // The card is told to remove itself before super.onDestroy and before its icon cache is
        // released.
        applyCardMode(ViewAction.REMOVE);
        super.onDestroy();
        if (iconsCache != null) {
            iconsCache.release();
            iconsCache = null;
        }
    }

    private void applyCardMode(ViewAction mode) {
        mAppsUsageCard.onCardAction(mode);
    }
}

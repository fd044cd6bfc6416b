package com.opera.max.ui.v5;

import android.widget.CompoundButton;

final class SavingsRankingActivity$$ViewInjector$1
        implements android.widget.CompoundButton.OnCheckedChangeListener {
    final SavingsRankingActivity activity;

    SavingsRankingActivity$$ViewInjector$1(SavingsRankingActivity rankingActivity) {
        activity = rankingActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        activity.openSavingsRankings(button, checked);
    }
}

package com.opera.max.ui.traffic_alert;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Routes clicks on the ratio container to onClickRatioContainer. The base class debounces repeated
 * clicks.
 */
final class DailyTrafficLimitSettingDialog$$ViewInjector$1 extends DebouncingOnClickListener {
    final DailyTrafficLimitSettingDialog dialog;

    DailyTrafficLimitSettingDialog$$ViewInjector$1(DailyTrafficLimitSettingDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void doClick(View view) {
        this.dialog.onClickRatioContainer();
    }
}

package com.opera.max.ui.traffic_alert;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Routes clicks on the input container to onClickInputContainer. The base class debounces repeated
 * clicks.
 */
final class DailyTrafficLimitSettingDialog$$ViewInjector$2 extends DebouncingOnClickListener {
    final DailyTrafficLimitSettingDialog dialog;

    DailyTrafficLimitSettingDialog$$ViewInjector$2(DailyTrafficLimitSettingDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void doClick(View view) {
        this.dialog.onClickInputContainer();
    }
}

/*
 * When done, clears the flag that ignores the daily-limit warning first, so the model's following
 * checkLimit call sees the flag already reset.
 */
package com.opera.max.ui.traffic_alert;

import com.opera.max.core.web.DoneCallback;
import com.opera.max.ui.UiSettings;

final class CancelListener implements DoneCallback {
    final TrafficAlertModel model;

    CancelListener(TrafficAlertModel model) {
        this.model = model;
    }

    @Override
    public final void onDone() {
        UiSettings.getInstance().setIgnoreDailyLimitWarning(false);
        this.model.checkLimit();
    }
}

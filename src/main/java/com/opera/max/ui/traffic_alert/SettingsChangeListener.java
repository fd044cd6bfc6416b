/*
 * Forwards every onDispatch call, whichever usage tracker sent it, to the shared
 * TrafficAlertModel's refresh method.
 */
package com.opera.max.ui.traffic_alert;

import com.opera.max.core.web.AbstractUsageTracker;
import com.opera.max.core.web.MainThreadDispatcher;

final class SettingsChangeListener extends MainThreadDispatcher {
    final TrafficAlertModel model;

    SettingsChangeListener(TrafficAlertModel model) {
        this.model = model;
    }

    @Override
    public final void onDispatch(AbstractUsageTracker source) {
        this.model.refresh();
    }
}

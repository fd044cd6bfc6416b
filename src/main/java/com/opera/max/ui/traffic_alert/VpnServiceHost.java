package com.opera.max.ui.traffic_alert;

import android.content.Context;
import android.content.Intent;

import com.opera.max.BoostUIService;
import com.opera.max.core.ApplicationEnvironment;

/**
 * The service that shows the app's notifications, seen from the traffic alert.
 */
final class VpnServiceHost {
    private VpnServiceHost() {
    }

    /** Asks the UI service to bring its notifications up to date. */
    static void updateService() {
        Context context = ApplicationEnvironment.getAppContext();
        context.startService(new Intent(context, BoostUIService.class));
    }
}

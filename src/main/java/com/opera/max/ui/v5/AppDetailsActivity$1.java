package com.opera.max.ui.v5;

import android.widget.CompoundButton;

import com.opera.max.core.util.BlockPageSource;
import com.opera.max.core.util.StatsReporter;
import com.opera.max.core.web.Ipv6Checks;

final class AppDetailsActivity$1 implements CompoundButton.OnCheckedChangeListener {
    final AppDetailsActivity activity;
    AppDetailsActivity$1(AppDetailsActivity applicationdetailsactivity) {
        activity = applicationdetailsactivity;
    }
     @Override
     public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        // Acts only when the new checked state differs from the stored one (checked means not
        // blocked). This ignores the setChecked calls in loadAppState and onPrepareResult.
        if (activity.app != null && activity.firewallOn != !flag) {
            activity.app.getLabel();
            StatsReporter.reportAppMobileBlocked(flag, BlockPageSource.APP_DETAILS_PAGE.name());
            // When VPN consent is held the change is applied at once. Otherwise onRefresh is
            // called instead of toggleFirewall.
            if (Ipv6Checks.isPrepared(activity.getApplicationContext())) {
                activity.toggleFirewall();
                return;
            }
            activity.onRefresh();
        }
    }
}

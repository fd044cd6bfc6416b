package com.opera.max.ui.v5;

import com.opera.max.core.util.TimeSpan;
import com.opera.max.ui.v5.theme.OnSelectionListener;

final class AppDetailsActivity$3 implements OnSelectionListener {
    final AppDetailsActivity activity;
    AppDetailsActivity$3(AppDetailsActivity applicationdetailsactivity) {
    super();
    activity = applicationdetailsactivity;
    }

    @Override
    public final void onSelected(int i) {
        // Index 0 is daily and 1 monthly, matching handleIntent. Only a real mode change resets
        // the span to today or this month.
        boolean flag = i == 0;
        if(activity.daily != flag) {
        	activity.daily = flag;
        	activity.timeSpan = activity.daily?TimeSpan.today():TimeSpan.thisMonth();
        	activity.updatePicker();
        	activity.updateChart();
        	activity.updateVisibility();
        }
    }
}

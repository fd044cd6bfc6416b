package com.opera.max.ui.v5;

import com.opera.max.core.util.StatsReporter;
import com.opera.max.core.web.RestrictionController;

final class AppDetailsActivity$2 implements ProgressCallback {
    final AppDetailsActivity activity;
    AppDetailsActivity$2(AppDetailsActivity  applicationdetailsactivity) {
    super();
    activity = applicationdetailsactivity;
    }
    
    @Override
    public final void onLevelChanged(int i) {
        // A level equal to the current one is ignored, so setCurrentSelection in loadAppState does
        // not write it back. The stored restriction is the index plus one.
        if (activity.app != null && i != activity.compressLevel) {
            activity.compressLevel = activity.mCompressLevelCombo.getCurrentSelection();
            String s = activity.app.getLabel();
            StatsReporter.reportCompressLevel(activity.compressLevel, s);
            RestrictionController.setRestriction(activity.compressLevel + 1, activity.app);
        }
    }
}

/*
 * Second half of the ActivityCycler loop: it backs out of the resumed activity, moves to the next
 * list entry after maxRuns launches, and reposts the cycler while entries remain.
 */
package com.opera.max.ui.v2;

import com.opera.max.core.util.LifecycleActivity;
import com.opera.max.core.util.ThreadUtils;

final class BackPressTask implements Runnable {

    BackPressTask(ActivityCycler cycler) {
        outer = cycler;
    }

    @Override
    public final void run() {
        // The activity named here is left open; any other resumed activity gets a back press.
        if (!"com.opera.max.ui.v5.MainActivity".equals(LifecycleActivity.getResumed().getClass().getName())) {
            LifecycleActivity.getResumed().onBackPressed();
        }
        // With maxRuns 2, launches run at runCount 1 and 2; then index moves on and runCount
        // restarts at 0.
        if (outer.runCount == outer.maxRuns && outer.index < outer.activities.size()) {
            ActivityCycler activitycycler = outer;
            int j = activitycycler.index;
            activitycycler.index = j + 1;
            outer.runCount = 0;
        }
        if (outer.index < outer.activities.size()) {
            ThreadUtils.postToMainThreadDelayed(outer, outer.intervalMs);
        }
    }

    final ActivityCycler outer;
}

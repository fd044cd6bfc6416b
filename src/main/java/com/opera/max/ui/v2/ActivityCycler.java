/*
 * Launches each activity in the list in turn on the main thread, each one maxRuns times. After
 * each launch it posts a BackPressTask one interval (1000 ms) later, which dismisses the activity
 * and reschedules this runnable; index and runCount are shared with that task.
 */
package com.opera.max.ui.v2;

import android.app.Activity;

import com.opera.max.core.util.ThreadUtils;

import java.util.List;

final class ActivityCycler implements Runnable {

    public ActivityCycler(DebugActivity debugactivity, List list) {
        owner = debugactivity;
        activities = list;
        maxRuns = 2;
        intervalMs = 1000;
        index = 0;
    }

    @Override
    public final void run() {
        runCount = 1 + runCount;
        ActivityLauncher.launch(owner, activities.get(index));
        ThreadUtils.postToMainThreadDelayed(new BackPressTask(this), intervalMs);
    }

    final DebugActivity owner;
    final List<Class<? extends Activity>> activities;
    final int maxRuns;
    final int intervalMs;
    int index;
    int runCount;

}

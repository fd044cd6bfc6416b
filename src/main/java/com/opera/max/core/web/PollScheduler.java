package com.opera.max.core.web;

import android.os.Handler;

public final class PollScheduler {
    public static PollScheduler instance;
    /**
     * Bound to the looper of the thread that constructs the scheduler.
     */
    final Handler handler = new Handler();
    boolean scheduled;
    final Runnable pollTask = new PollTask(this);

    // Schedules the next poll after an hour when shortDelay is set, otherwise after a day.
    static void reschedule(PollScheduler scheduler, boolean shortDelay) {
        if (shortDelay) {
            scheduler.handler.postDelayed(scheduler.pollTask, 3600000L);
        } else {
            scheduler.handler.postDelayed(scheduler.pollTask, 86400000L);
        }
    }

    /**
     * The scheduled flag makes repeat calls no-ops. The first poll is posted with no delay.
     */
    public final void start() {
        if (!this.scheduled) {
            this.scheduled = true;
            this.handler.postDelayed(this.pollTask, 0);
        }
    }
}

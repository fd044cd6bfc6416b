/*
 * Runnable posted by DelayedStartStop; when the delay expires it has the owner finish its pending
 * start or stop.
 */
package com.opera.max.core.util;

final class DelayedStartStopTask implements Runnable {
    final DelayedStartStop owner;

    DelayedStartStopTask(DelayedStartStop delayedStartStop) {
        this.owner = delayedStartStop;
    }

    @Override
    public final void run() {
        this.owner.completeTransition();
    }
}

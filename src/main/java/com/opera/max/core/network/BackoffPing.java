/*
 * Adds retry timing to a ping. Each failure pushes the next attempt out by a delay that starts at
 * 20 seconds and doubles. A successful send, or a check made before the trial period is over,
 * resets the backoff: nextPingTime moves to one day ahead, or to -1 for non-periodic pings so that
 * they stop being due.
 */
package com.opera.max.core.network;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.order.TrafficGuard;

public abstract class BackoffPing extends PingTask {

    protected int failureCount;
    protected long nextPingTime = 0;
    private long backoffMillis = 20000L;

    @Override
    public final void onFailed() {
        // Delays grow 20 s, 40 s, 80 s and so on: the first failure schedules now + 20000 ms, then
        // backoffMillis doubles for the next failure.
        failureCount++;
        nextPingTime = System.currentTimeMillis() + backoffMillis;
        backoffMillis *= 2L;
    }

    @Override
    public void onSent() {
        resetBackoff();
    }

    @Override
    public boolean isDue() {
        // A negative nextPingTime means not due; isNetworkReady runs first and may itself reset
        // the backoff.
        return isNetworkReady() && nextPingTime >= 0 && nextPingTime <= System.currentTimeMillis();
    }

    @Override
    public boolean isPeriodic() {
        return true;
    }

    @Override
    public final long getNextPingTime() {
        return nextPingTime;
    }

    protected final boolean isNetworkReady() {
        ApplicationEnvironment.getAppContext();
        boolean trailPeriodOver = false;

        // Until the trial is over the ping is held back and the backoff is reset, so each check
        // moves nextPingTime a day ahead, or to -1.
        if (TrafficGuard.isTrialPeriodOver()) {
            trailPeriodOver = true;
        } else {
            resetBackoff();
        }

        return trailPeriodOver;
    }

    private void resetBackoff() {
        long current = System.currentTimeMillis();
        failureCount = 0;
        backoffMillis = 20000L;
        // periodic pings are due again one day later, others are disabled
        nextPingTime = isPeriodic() ? current + 86400000L : -1;
    }
}

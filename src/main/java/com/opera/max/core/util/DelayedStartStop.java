/*
 * Debounces start and stop requests: a request from a settled state takes effect only after a 500
 * ms delay, and an opposite request arriving during that delay cancels it. The state moves Stopped
 * to Starting to Started and Started to Stopping to Stopped; the posted DelayedStartStopTask calls
 * completeTransition, which settles the state and notifies the listener. Every state change is
 * synchronized on the instance.
 */
package com.opera.max.core.util;

import android.os.Handler;

public class DelayedStartStop {
    /**
     * A Handler made with no arguments posts to the looper of the thread that builds this object,
     * so completeTransition runs on that thread.
     */
    private final Handler handler = new Handler();
    private final long delayMillis;
    private final Runnable delayedTask = new DelayedStartStopTask(this);
    private StartStopListener listener;
    private ServiceState2 state = ServiceState2.Stopped;

    public DelayedStartStop() {
        this.delayMillis = 500;
    }

    public final void setListener(StartStopListener listener) {
        this.listener = listener;
    }

    public final synchronized void start() {
        switch (this.state) {
            case Stopped:
                this.handler.postDelayed(this.delayedTask, this.delayMillis);
                this.state = ServiceState2.Starting;
                return;
            case Stopping:
                // A pending stop is cancelled and the state goes back to Started with no listener
                // call.
                this.handler.removeCallbacks(this.delayedTask);
                this.state = ServiceState2.Started;
                return;
            default:
                assert this.state == ServiceState2.Started || this.state == ServiceState2.Starting;
                return;
        }
    }

    public final synchronized void stop() {
        switch (this.state) {
            case Started:
                this.handler.postDelayed(this.delayedTask, this.delayMillis);
                this.state = ServiceState2.Stopping;
                return;
            case Starting:
                // A pending start is cancelled, so the listener never receives onStarted for it.
                this.handler.removeCallbacks(this.delayedTask);
                this.state = ServiceState2.Stopped;
                return;
            default:
                assert this.state == ServiceState2.Stopped || this.state == ServiceState2.Stopping;
        }
    }

    final synchronized void completeTransition() {
        switch (this.state) {
            case Stopping:
                this.state = ServiceState2.Stopped;
                if (this.listener != null) {
                    this.listener.onStopped();
                    return;
                }
                return;
            case Starting:
                this.state = ServiceState2.Started;
                if (this.listener != null) {
                    this.listener.onStarted();
                    return;
                }
                return;
            default:
                assert false;
        }
    }
}

/*
 * Calls a DoneCallback once, on the main thread, when a time span ends. start posts a timeout for
 * the time remaining in the span and subscribes to TimeManager ticks. Every tick recomputes the
 * delay and posts the timeout again, so the timeout follows clock changes. fire delivers the
 * callback at most once: it nulls the field, and start refuses to run without a callback.
 */
package com.opera.max.core.web;

import android.os.Handler;
import android.os.Looper;

import com.opera.max.core.util.TimeSpan;

public final class TimedCallback {
    private static final boolean assertionsOff;
    private boolean running;
    private DoneCallback callback;
    private final TimeSpan timeSource;
    private final IntCallback tickCallback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public final void run() {
            fire();
        }
    };

    static {
        assertionsOff = !TimeManager.class.desiredAssertionStatus();
    }

    public TimedCallback(TimeSpan timeSource, DoneCallback callback) {
        if (!assertionsOff && callback == null) {
            throw new AssertionError();
        }
        this.timeSource = timeSource;
        this.callback = callback;
        // Ignores the tick value and only reschedules.
        tickCallback = new IntCallback() {
            @Override
            public final void onResult(int result) {
                scheduleNext();
            }
        };
    }

    public final synchronized void start() {
        if (!running && callback != null) {
            running = true;
            TimeManager.getInstance().addListener(tickCallback);
            scheduleNext();
        }
    }

    public final synchronized void stop() {
        if (running) {
            running = false;
            TimeManager.getInstance().removeListener(tickCallback);
            handler.removeCallbacks(timeoutRunnable);
        }
    }

    /**
     * Takes and clears the callback before calling stop, so a second fire or a later start cannot
     * invoke it again.
     */
    final synchronized void fire() {
        DoneCallback callbackObj = callback;
        callback = null;
        stop();
        if (callbackObj != null) {
            callbackObj.onDone();
        }
    }

    final synchronized void scheduleNext() {
        if (running) {
            long delay = 0;
            // If now falls outside the span, the delay stays 0 and the timeout is posted
            // immediately. Example: an end 10 000 ms after now gives a 10 000 ms delay, while a
            // span that is already over fires at once.
            if (timeSource.containsNow()) {
                long now = TimeSpan.currentTimeMillis();
                long end = timeSource.getEnd();
                delay = Math.max(0, end - now);
            }
            if (delay <= 0) {
                handler.post(timeoutRunnable);
            } else {
                handler.postDelayed(timeoutRunnable, delay);
            }
        }
    }
}

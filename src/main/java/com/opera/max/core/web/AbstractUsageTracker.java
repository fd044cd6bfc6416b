/*
 * Base class for trackers whose subclasses collect usage ranges, optionally limited to a TimeSpan,
 * and announce changes through a MainThreadDispatcher. A subclass calls finishPreparation once its
 * data is ready. After that, notifyChanged posts the tracker to the listener, but only while the
 * tracker is running and only once until refresh clears the pending flag. A timer created by
 * setTimer runs only while the tracker is both prepared and running.
 */
package com.opera.max.core.web;

import com.opera.max.core.util.TimeSpan;

import java.util.List;
import java.util.Map;

public abstract class AbstractUsageTracker {

    private boolean running;
    private boolean pending;
    private MainThreadDispatcher listener;
    private TimedCallback timer;

    protected abstract boolean collectRanges(Map<Long, List<UsageRange>> apps);

    public final TimeSpan source;

    boolean flagged;

    boolean prepared;

    public AbstractUsageTracker() {
        this(null);
    }

    public AbstractUsageTracker(TimeSpan source) {
        running = false;
        pending = false;
        flagged = false;
        prepared = false;
        this.source = source;
    }

    /**
     * Stops the tracker and clears its listener and timer before removing it from the manager.
     */
    public final void reset() {
        running = false;
        setListener(null);
        setTimer(null);
        WebUsageManager.getDefaultInstance().removeTracker(this);
    }

    public final synchronized boolean isPending() {
        return pending;
    }

    public final synchronized boolean isReady() {
        return prepared;
    }

    public final synchronized boolean isRunning() {
        return running;
    }

    public final synchronized void setRunning(boolean running) {
        this.running = running;
        updateTimer();
    }

    protected void handleEvent(NetworkState state) {}

    protected final boolean isAllowed(long time) {
        // A null source imposes no limit, so every time is allowed.
        return source == null || source.contains(time);
    }

    public final synchronized void refresh() {
        clearPending();
    }

    public final synchronized void setTimer(DoneCallback callback) {
        // Without a span there is nothing to time, so the callback is ignored. An existing timer
        // is stopped before it is replaced.
        if (source == null) {
            return;
        }

        if (timer != null) {
            timer.stop();
            timer = null;
        }

        if (callback != null) {
            timer = new TimedCallback(source, callback);
            updateTimer();
        }
    }

    protected final synchronized void setListener(MainThreadDispatcher thread) {
        listener = thread;
    }

    protected final void notifyChanged() {
        // Changes before the next refresh coalesce into one post. Pending is set even when no post
        // happens, so later changes stay silent until refresh.
        if (!pending) {
            pending = true;
            if (listener != null && running) {
                listener.post(this);
            }
        }
    }

    protected final void clearPending() {
        pending = false;
        flagged = false;
    }

    protected final void finishPreparation() {
        prepared = true;
        updateTimer();
        notifyChanged();
        // For a span that does not contain the current moment, the listener is dropped after this
        // single notification.
        if (source == null || source.containsNow()) {
            return;
        }
        setListener(null);
    }

    private void updateTimer() {
        // The timer changes state only after preparation, so setRunning calls made before then are
        // applied here later.
        if (timer == null || !prepared) {
            return;
        }
        if (running) {
            timer.start();
        } else {
            timer.stop();
        }
    }

}

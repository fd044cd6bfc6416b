/*
 * Keeps a list of daily usage records for the current time span and mode, and tells a listener
 * when the list is replaced. reload discards the previous collector and builds a traffic rule from
 * the mode and the configured carrier types. It then gets a daily rule-filtered collector from
 * WebUsageManager, wired to DailyResultDispatcher, so results arrive through applyResult.
 * handleVisibility pauses, resumes or drops the collector, and SHOW or HIDE needs reload to have
 * run first.
 */
package com.opera.max.core.web;

import android.content.Context;

import com.opera.max.core.AppSettings;
import com.opera.max.core.util.TimeSpanProvider;

import java.util.LinkedList;
import java.util.List;

public final class DailyUsageLoader implements Marker {
    private RuleFilteredUsageCollector loadTask;
    public final List<TimedRecord> items;
    private final DoneCallback timeSpanObserver;
    public int mode;
    private Context context;
    private TimeSpanProvider timeSpanProvider;
    private ListUpdateListener listener;
    protected boolean visible;
    private WebUsageManager loaderFactory;

    public DailyUsageLoader(Context context, TimeSpanProvider timeSpanProvider, ListUpdateListener listener) {
        this.items = new LinkedList<TimedRecord>();
        this.timeSpanObserver = new DailyReloadCallback(this);
        this.mode = -3;
        this.context = context;
        this.timeSpanProvider = timeSpanProvider;
        this.listener = listener;
        this.loaderFactory = WebUsageManager.getInstance(context);
    }

    /**
     * A mode set before the first reload is only stored and is used by the next reload; setting
     * the same value again does nothing.
     */
    public final void setMode(int mode) {
        if (this.mode != mode) {
            this.mode = mode;
            if (this.loadTask != null) {
                this.reload();
            }
        }
    }

    /**
     * SHOW and HIDE dereference loadTask directly, so they need a prior reload; REMOVE tolerates a
     * missing task and leaves loadTask null until the next reload.
     */
    public final void handleVisibility(ViewAction action) {
        switch (action) {
            case SHOW:
                this.visible = true;
                this.loadTask.setRunning(true);
                // Pushes a result that arrived while hidden, since applyResult ignores results
                // while the task is not running.
                this.applyResult();
                break;
            case HIDE:
                this.visible = false;
                this.loadTask.setRunning(false);
                break;
            case REMOVE:
                if (this.loadTask != null) {
                    this.loadTask.reset();
                    this.loadTask = null;
                }
                break;
        }
    }

    /**
     * Resets the old collector before replacing it, so this loader owns one query at a time.
     */
    public final void reload() {
        if (this.loadTask != null) {
            this.loadTask.reset();
        }

        // The rule is rebuilt on every reload, so a change to mode or carrier settings only takes
        // effect here.
        TrafficRule rule = new TrafficRule(this.mode, AppSettings.getInstance(this.context).getCarrierTypes(), null);

        this.loadTask = this.loaderFactory.getRuleFilteredUsage(this.timeSpanProvider.getTimeSpan(), Period.DAILY, rule, new DailyResultDispatcher(this));

        // Only a span that contains the current moment gets a refresh timer; any other span is not
        // reloaded by this loader on its own.
        if (timeSpanProvider.getTimeSpan().containsNow()) {
            loadTask.setTimer(timeSpanObserver);
        }
        // The new task starts with the current visibility, so a hidden loader starts paused.
        this.loadTask.setRunning(this.visible);
        this.applyResult();
    }

    final boolean applyResult() {
        // Nothing is copied unless the task is running and reports a pending result; the return
        // value tells callers whether the list was replaced.
        if (!this.loadTask.isRunning() || !this.loadTask.isPending())
            return false;
        List<TimedRecord> list = this.loadTask.readUsage();

        this.items.clear();
        this.items.addAll(list);

        if(this.listener != null) {
            this.listener.onListUpdated();
        }
        return true;
    }
}

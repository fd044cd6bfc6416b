/*
 * Base for a query that reports its state on the main thread. A subclass calls post with a state,
 * which stores it in the one shared dispatcher and posts that dispatcher to the main thread. There
 * it runs the refresh task, which calls the subclass's onUpdate. The dispatcher and task are wired
 * once in the constructor and reused for every post, so a second post replaces the stored state
 * even if the first has not yet run.
 */
package com.opera.max.core.traffic_package;

import com.opera.max.core.util.ThreadUtils;

public abstract class BaseQuery {
    private Task refreshTask;
    protected Dispatcher dispatcher;
    protected StateListener callback;
    protected abstract void onUpdate();

    public abstract void start();

    public abstract void onResult(SlotListener callback);

    /**
     * A null argument installs a listener that ignores every state, so later notifications need no
     * check by the caller.
     */
    public final void setCallback(StateListener newCallback) {
        this.callback = newCallback == null ? new StateListener() {
            @Override
            public final void onStateChanged(QueryState state) {}
        } : newCallback;
    }

    public BaseQuery() {
        this.refreshTask = new Task() {
            @Override
            public final void execute() {
                BaseQuery.this.onUpdate();
            }
        };
        this.dispatcher = new Dispatcher() {
            @Override
            protected final void invoke(Task task) { task.execute(); };
        };
        this.dispatcher.setTask(this.refreshTask);
    }

    protected final void post(QueryState state) {
        this.dispatcher.setPayload(state);
        ThreadUtils.postToMainThread(this.dispatcher);
    }

    /**
     * Delivers on the calling thread, not through the dispatcher, and does nothing until
     * setCallback has run, because callback starts as null.
     */
    protected final void notifyCallback(QueryState state) {
        if (this.callback != null) {
            this.callback.onStateChanged(state);
        }
    }
}

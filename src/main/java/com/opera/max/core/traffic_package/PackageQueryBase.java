/*
 * Base for a query that hands its input to a PackageQueryTask, runs that task on the main thread
 * and turns the task's completion into a call to onTaskComplete. Subclasses call submit to queue
 * work and dispatchResult to forward messages to the output listener.
 */
package com.opera.max.core.traffic_package;

import com.opera.max.core.util.ThreadUtils;

public abstract class PackageQueryBase {
    protected PackageQueryTask task;
    protected QueryStateListener outputListener;

    /**
     * The constructor binds this to the task, so every completed task run reaches the subclass's
     * onTaskComplete.
     */
    private PackageCompletionCallback completionCallback = new PackageCompletionCallback() {
        @Override
        public final void onComplete() {
            onTaskComplete();
        }
    };

    public final void setOutputListener(QueryStateListener listener) {
        // A null listener is replaced by one that discards every message.
        if (listener == null) {
            outputListener = new QueryStateListener() {
                @Override
                public final void submit(PackageMessage message) { /*Do nothing*/ }
            };
        } else {
            this.outputListener = listener;
        }
    }

    public PackageQueryBase(PackageQueryTask task) {
        // Without a task, one that completes at once is used, so submit still ends in
        // onTaskComplete.
        if (task == null) {
            this.task = new PackageQueryTask() {
                @Override
                protected final void execute(PackageMessage input, PackageCompletionCallback callback) {
                    callback.onComplete();
                }
            };
        }else {
            this.task = task;
        }
        this.task.setCompletionCallback(completionCallback);
    }

    protected final void submit(PackageMessage message) {
        // The task holds one input, so a second submit before the task runs replaces the first
        // input.
        task.setInput(message);
        ThreadUtils.postToMainThread(task);
    }
    protected final void dispatchResult(PackageMessage message) {
        if (outputListener != null) {
            outputListener.submit(message);
        }
    }

    public abstract void start();
    public abstract void setCallback(PackageUsageCallback callback);
    protected abstract void onTaskComplete();
}

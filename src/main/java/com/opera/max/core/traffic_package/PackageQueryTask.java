/*
 * Runnable that passes the last input set, together with the completion callback, to execute.
 * PackageQueryBase sets both and posts the task to the main thread, and onTaskComplete fires only
 * if execute calls the callback.
 */
package com.opera.max.core.traffic_package;

public abstract class PackageQueryTask implements Runnable {
    private PackageMessage input;
    private PackageCompletionCallback completionCallback;

    public final void setInput(PackageMessage message) {
        this.input = message;
    }

    public final void setCompletionCallback(PackageCompletionCallback callback) {
        this.completionCallback = callback;
    }

    @Override
    public void run() {
        execute(input, completionCallback);
    }

    protected abstract void execute(PackageMessage message, PackageCompletionCallback completionCallback);
}

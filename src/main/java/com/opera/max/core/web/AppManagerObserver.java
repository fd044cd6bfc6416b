/*
 * Lets a subclass rebind itself when a change fires. startListening registers a
 * ManagerChangeObserver, which posts the delayed loader. The loader's LoadTask then calls
 * bindManager with the inherited manager field.
 */
package com.opera.max.core.web;

import com.opera.max.core.util.DelayedTask;

import java.util.Observer;

public abstract class AppManagerObserver extends ManagerObserverBase {

    final DelayedTask loader = new LoadTask(this);
    private final Observer observer = new ManagerChangeObserver(this);

    public final void startListening() {
        addObserver(observer);
    }

    public final void stopListening() {
        removeObserver(observer);
        // Cancelling the loader as well as removing the observer drops a bind that was posted but
        // has not run yet.
        loader.cancel();
    }

    public abstract void bindManager(ApplicationManager manager);
}

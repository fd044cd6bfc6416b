package com.opera.max.core.web;

import java.util.Observer;

/**
 * Client of the application manager which watches for
 * changes. Subclasses call <tt>addObserver()</tt> and
 * <tt>removeObserver()</tt>.
 */
public class ManagerObserverBase {

    protected final ApplicationManager manager;

    /**
     * The manager is fixed at construction, so every subclass observes the same shared instance.
     */
    public ManagerObserverBase() {
        manager = ApplicationManager.getInstance();
    }

    /**
     * Attaches an observer to the application manager.
     *
     * @param observer Interested <tt>Observer</tt>.
     */
    protected final void addObserver(Observer observer) {
        manager.addObserver(observer);
    }

    /**
     * Detaches an observer attached earlier.
     *
     * @param observer No longer interested <tt>Observer</tt>.
     */
    protected final void removeObserver(Observer observer) {
        manager.removeObserver(observer);
    }

}

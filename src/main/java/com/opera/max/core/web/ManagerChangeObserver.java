/*
 * Observer that answers every notification by posting the owner's delayed loader instead of
 * binding at once, so the bind runs later in LoadTask.execute.
 */
package com.opera.max.core.web;

import java.util.Observable;
import java.util.Observer;

final class ManagerChangeObserver implements Observer {
    ManagerChangeObserver(AppManagerObserver owner) { this.owner = owner; }

    private final AppManagerObserver owner;

    @Override
    public final void update(Observable observer, Object data) {
        owner.loader.post();
    }
}

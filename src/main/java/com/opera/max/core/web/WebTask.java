/*
 * Adapts an Ipv6Manager and a BooleanListener to DelayedTask: execute reports the manager's
 * current isActive() value through onEnabledChanged.
 */
package com.opera.max.core.web;

import com.opera.max.core.util.DelayedTask;

public final class WebTask extends DelayedTask {
    final Ipv6Manager request;
    public final BooleanListener handler;

    public WebTask(Ipv6Manager debug, BooleanListener handler) {
        this.request = debug;
        this.handler = handler;
    }
    @Override
    protected final void execute() {
        handler.onEnabledChanged(this.request.isActive());
    }
}

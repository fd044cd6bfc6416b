/*
 * Adapts one UidListener to DelayedTask so execute calls onChanged; ListenerQueue looks the
 * wrapper up by its listener field.
 */
package com.opera.max.core.web;

import com.opera.max.core.util.DelayedTask;

final class ListenerTask extends DelayedTask {
    final UidRegistry owner;
    final UidListener listener;

    public ListenerTask(UidRegistry reg, UidListener listener) {
        this.owner = reg;
        this.listener = listener;
    }

    @Override
    protected final void execute() {
        this.listener.onChanged();
    }
}

/*
 * Adapts one Action to DelayedTask: execute calls perform, and ActionQueue finds the wrapper
 * through the action field.
 */
package com.opera.max.core.web;

import com.opera.max.core.util.DelayedTask;

final class ActionTask extends DelayedTask {
    final Action action;

    public ActionTask(Action action) {
        this.action = action;
    }

    @Override
    protected final void execute() {
        action.perform();
    }
}

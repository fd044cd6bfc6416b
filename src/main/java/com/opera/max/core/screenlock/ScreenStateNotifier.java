/*
 * Task bound to one listener. When it executes, it reads the receiver's screenState at that
 * moment, not the value at the time it was posted.
 */
package com.opera.max.core.screenlock;

import com.opera.max.core.util.DelayedTask;

final class ScreenStateNotifier extends DelayedTask {
    final ScreenStateListener listener;
    final ScreenStateReceiver owner;

    public ScreenStateNotifier(ScreenStateReceiver owner, ScreenStateListener listener){
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    protected void execute() {
        listener.onScreenStateChanged(owner.screenState);
    }
}

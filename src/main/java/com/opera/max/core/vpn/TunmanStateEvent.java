package com.opera.max.core.vpn;

/**
 * Posted on EventBus when starting tunman ended, with whether it runs.
 */
public final class TunmanStateEvent {
    public final boolean tunmanEnabled;

    public TunmanStateEvent(boolean tunmanEnabled) {
        this.tunmanEnabled = tunmanEnabled;
    }
}

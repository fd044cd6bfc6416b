package com.opera.max.core.interop;

/**
 * Notifiers, each told onNotify on the looper it registered on.
 */
public final class NotifierList extends LooperListenerList<Notifier2> {
    @Override
    protected void call(Notifier2 listener) {
        listener.onNotify();
    }
}

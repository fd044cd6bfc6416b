package com.opera.max.core.interop;

/**
 * Change listeners, each told onChanged on the looper it registered on.
 */
public final class ChangeListenerList extends LooperListenerList<ChangeListener> {
    @Override
    protected void call(ChangeListener listener) {
        listener.onChanged();
    }
}

package com.opera.max.core.interop.vpn;

import android.os.Looper;

import com.opera.max.core.interop.LooperListenerList;

/**
 * Listeners told on the main thread; adding the same listener twice keeps one entry.
 */
public final class ListenerSet extends LooperListenerList<MainThreadListener> {

    public final synchronized void addListener(MainThreadListener listener) {
        unregister(listener);
        register(listener, Looper.getMainLooper());
    }

    public final void removeListener(MainThreadListener listener) {
        unregister(listener);
    }

    @Override
    protected void call(MainThreadListener listener) {
        listener.onChanged();
    }
}

package com.opera.max.core.interop.vpn;

/**
 * Told on the main thread that the per-app image qualities changed; registered in a ListenerSet.
 */
public interface MainThreadListener {
    void onChanged();
}

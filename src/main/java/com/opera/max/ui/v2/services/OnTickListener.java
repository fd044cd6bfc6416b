/*
 * Callback that BannerTimer invokes on the main thread at each 5-second tick.
 */
package com.opera.max.ui.v2.services;

public interface OnTickListener {
    void onTick();
}

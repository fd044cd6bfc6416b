/*
 * Calls FreeWifiManager.scheduleScan when the screen turns on, as long as shouldScan allows it,
 * including its one-hour limit; other screen states are ignored.
 */
package com.opera.max.wifi;

import com.opera.max.core.screenlock.ScreenState;
import com.opera.max.core.screenlock.ScreenStateListener;

final class FreeWifiScreenListener
        implements ScreenStateListener {
    final FreeWifiManager instance;

    FreeWifiScreenListener(final FreeWifiManager instance) {
        this.instance = instance;
    }

    @Override
    public final void onScreenStateChanged(final ScreenState screenState) {
        if (screenState == ScreenState.SCREEN_ON) {
            if (this.instance.shouldScan()) {
                this.instance.scheduleScan();
            }
        }
    }
}

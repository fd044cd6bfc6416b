/*
 * Callback receiving the active NetworkInfo after a connectivity change. MobileDataToggler
 * implements it.
 */
package com.opera.max.core.web;

import android.net.NetworkInfo;

public interface NetworkChangeListener {
    void onNetworkChanged(NetworkInfo networkInfo);
}

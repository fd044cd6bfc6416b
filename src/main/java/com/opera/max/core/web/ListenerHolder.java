/*
 * Pairs a RoamingListener with a Handler bound to the looper of the constructing thread.
 */
package com.opera.max.core.web;

import android.os.Handler;

final class ListenerHolder {
    final RoamingListener listener;
    final Handler handler = new Handler();

    ListenerHolder(RoamingListener listener) {
        this.listener = listener;
    }
}

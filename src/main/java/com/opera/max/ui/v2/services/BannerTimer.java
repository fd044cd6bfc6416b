/*
 * Repeating main-thread timer: schedule posts it to run after 5000 ms, each run calls the listener
 * and posts itself again, and cancel removes the pending post so ticks stop.
 */
package com.opera.max.ui.v2.services;

import android.os.Handler;
import android.os.Looper;

final class BannerTimer implements Runnable {
    private OnTickListener listener;
    private Handler handler;

    public BannerTimer(OnTickListener listener) {
        this.listener = listener;
        this.handler = new Handler(Looper.getMainLooper());
    }

    public final void cancel() {
        this.handler.removeCallbacks(this);
    }

    public final void schedule() {
        this.handler.postDelayed(this, 5000L);
    }

    @Override
    public final void run() {
        this.listener.onTick();
        // Re-posting after each tick keeps the chain going until cancel removes it.
        this.handler.postDelayed(this, 5000L);
    }
}

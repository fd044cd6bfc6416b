/*
 * Polls once a second on its own handler thread whether a launcher is in front, and posts a
 * HomeScreenEvent whenever that answer changes. start creates the thread if needed and posts the
 * checker. stop drops pending checks and quits the thread. The constructor takes a first reading
 * without posting, so isHomeScreen has a value before start.
 */
package com.opera.max.flowin;

import android.os.Handler;
import android.os.HandlerThread;

import com.opera.max.core.util.EventBus;
import com.opera.max.core.web.ForegroundAppMonitor;

public class HomeScreenMonitor {
    volatile Handler handler;
    private volatile boolean homeScreen;
    private volatile HandlerThread thread;
    private static volatile HomeScreenMonitor instance;

    final Runnable checker = new Runnable() {
        @Override
        public final void run() {
            // The checker reposts itself only while handler is set, so once stop clears it the
            // chain ends.
            refresh(true);
            Handler h = handler;
            if (h != null)
                h.postDelayed(checker, 1000);
        }
    };

    private HomeScreenMonitor() {
        refresh(false);
    }

    public static HomeScreenMonitor getInstance() {
        if (instance == null) {
            synchronized (HomeScreenMonitor.class) {
                if (instance == null) {
                    instance = new HomeScreenMonitor();
                }
            }
        }
        return instance;
    }

    public final boolean isHomeScreen() {
        return homeScreen;
    }

    /**
     * post is false only for the constructor's first reading. Later readings post an event on each
     * change.
     */
    final void refresh(boolean post) {
        boolean home = ForegroundAppMonitor.isAnyLauncherForeground();
        if (homeScreen != home) {
            homeScreen = home;
            if (post)
                EventBus.post(new HomeScreenEvent(homeScreen));
        }
    }

    public final void stop() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            thread.quit();
            thread = null;
            handler = null;
        }
    }

    public final void start() {
        if (handler == null) {
            thread = new HandlerThread("HomeScreenMonitorThread");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        handler.post(checker);
    }
}

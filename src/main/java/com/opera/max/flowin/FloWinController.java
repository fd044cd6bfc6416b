/*
 * A singleton that decides whether the capsule, the main view or neither is shown. refresh()
 * re-evaluates this from the user settings, the screen lock state and, in home-screen-only mode,
 * whether a launcher is in front. It runs on the three watched setting changes, on screen on, off
 * and unlock, and on each HomeScreenEvent. A capsule click leads to scheduleShow, which swaps the
 * capsule for the main view; onPortraitStateChanged later removes the main view and brings the
 * capsule back through refresh. All window work goes through FloWinWindowManager.
 */
package com.opera.max.flowin;

import android.view.LayoutInflater;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.StatisticsType;
import com.opera.max.core.UserSettings;
import com.opera.max.core.screenlock.ScreenState;
import com.opera.max.core.screenlock.ScreenStateReceiver;
import com.opera.max.core.screenlock.ScreenStateListener;
import com.opera.max.core.util.DeviceInfo;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.LifecycleActivity;
import com.opera.max.core.util.StatsReporter;
import com.opera.max.core.web.ForegroundAppMonitor;
import com.opera.max.ui.v5.PortraitActivity;
import com.drarino.max.sdk.R;

import java.util.Observable;
import java.util.Observer;

public class FloWinController {
    private final UserSettings settings = UserSettings.getInstance();

    /**
     * The attached capsule, or null when no capsule window is held.
     */
    private FloWinCapsule capsule;
    /**
     * Non-null while the main view is shown. refresh keeps the capsule away during that time.
     */
    FloWinMainView mainView;

    /**
     * True while the screen is off or locked. refresh removes the capsule while it is set.
     */
    boolean locked;
    /**
     * Set when the portrait activity closes unshown in home-screen-only mode. The next refresh
     * removes the main view before deciding anything else.
     */
    private boolean pendingHide;

    private static volatile FloWinController instance;

    /**
     * Double-checked locking on the volatile field creates a single instance. The constructor
     * registers every listener, so the first call wires up all change sources.
     */
    public static FloWinController getInstance() {
        if (instance == null) {
            synchronized (FloWinController.class) {
                if (instance == null) {
                    instance = new FloWinController();
                }
            }
        }
        return instance;
    }

    private final ScreenStateListener screenListener = new ScreenStateListener() {

        @Override
        public final void onScreenStateChanged(ScreenState state) {
            boolean lock;
            if (state == ScreenState.SCREEN_ON) {
                lock = DeviceInfo.isScreenLocked(ApplicationEnvironment.getAppContext());
            } else if (state == ScreenState.SCREEN_OFF) {
                lock = true;
            } else {
                if (state != ScreenState.USER_PRESENT)
                    return;
                lock = false;
            }

            if (locked != lock) {
                locked = lock;
                refresh();
            }
        }
    };

    private FloWinController() {
        EventBus.register(this);
        ScreenStateReceiver.getInstance().addListener(screenListener);
        settings.addObserver(new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                // Each key is compared to data with equals, so a null or any other key does
                // nothing.
                if ("RUN_SILENTLY".equals(data) || "FLO_WIN_SHOW_MODE".equals(data)
                        || "FLO_WIN_CAPSULE_STYLE".equals(data))
                    refresh();
            }
        });
    }

    /**
     * The capsule is wanted only when running silently is off, show mode is not hide, no main view
     * is up and, in home-screen-only mode, a launcher is in front. If the screen is unlocked, the
     * capsule is then added, or rebuilt when its style differs from the setting. Every other case
     * removes it.
     */
    public final void refresh() {
        if (pendingHide) {
            pendingHide = false;
            removeMainView();
        }

        if ((!settings.isRunSilently()
                && !settings.getFloWinShowMode().isHide()
                && mainView == null)
                && (!settings.getFloWinShowMode().isHomeScreenOnly()
                || HomeScreenMonitor.getInstance().isHomeScreen())) {
            if (!locked) {
                if (capsule == null)
                    addCapsule();
                else {
                    if (capsule.getStyle() != settings.getFloWinCapsuleStyle()) {
                        // Detach comes first because FloWinWindowManager holds one capsule window,
                        // and addView there is skipped while the old capsule is attached.
                        detachCapsule();
                        addCapsule();
                    }
                }
            } else {
                removeCapsule();
            }
        } else {
            removeCapsule();
        }

        // Home-screen polling runs only while home-screen-only mode is set.
        if (settings.getFloWinShowMode().isHomeScreenOnly())
            HomeScreenMonitor.getInstance().start();
        else
            HomeScreenMonitor.getInstance().stop();
    }

    final void removeCapsule() {
        if (capsule != null) {
            detachCapsule();
        }
    }

    /**
     * When a launcher is in front, or this app is in front with an activity other than the
     * portrait one, the main view opens straight away. Otherwise PortraitActivity is started and
     * handed showRunnable.
     */
    public final void scheduleShow() {
        boolean shouldHide = ForegroundAppMonitor.isAnyLauncherForeground()
                || (ForegroundAppMonitor.isOwnAppForeground()
                && LifecycleActivity.getActive() != PortraitActivity.getInstance());

        if (shouldHide)
            showRunnable.run();
        else
            PortraitActivity.start(ApplicationEnvironment.getAppContext(), showRunnable);
    }

    /**
     * In always mode, or when shown is true, the main view goes and refresh brings the capsule
     * back at once. In home-screen-only mode with shown false, the removal waits for the next
     * refresh through pendingHide. In any other mode nothing is removed here.
     */
    public final void onPortraitStateChanged(boolean shown) {
        PortraitActivity.close();
        if (settings.getFloWinShowMode().isAlways() || shown) {
            removeMainView();
            refresh();
        } else if (settings.getFloWinShowMode().isHomeScreenOnly()) {
            pendingHide = true;
        }
    }

    /**
     * Removes the capsule before adding the main view. The null check stops a repeated show from
     * inflating a second view, but the show is reported on every run.
     */
    private final Runnable showRunnable = new Runnable() {
        @Override
        public final void run() {
            removeCapsule();
            if (mainView == null) {
                FloWinMainView view = (FloWinMainView) LayoutInflater.from(ApplicationEnvironment.getAppContext())
                        .inflate(R.layout.flo_win_main_view, null);
                FloWinWindowManager.getInstance().addMainView(view);
                mainView = view;
            }
            StatsReporter.reportFloWinMainViewShow();
        }
    };


    public void onEventMainThread(HomeScreenEvent e) {
        refresh();
    }

    /**
     * Restarting the monitor posts its checker again, so the home-screen state is read right after
     * the main view closes.
     */
    private void removeMainView() {
        if (mainView != null) {
            FloWinWindowManager.getInstance().removeMainView(mainView);
            mainView = null;
            if (settings.getFloWinShowMode().isHomeScreenOnly())
                HomeScreenMonitor.getInstance().start();
        }
    }

    /**
     * TRAFFIC selects the traffic layout, and any other style selects the network velocity layout.
     * Inflating with a null parent attaches no layout params, so the capsule's XML size survives
     * only through its own readLayoutAttributes.
     */
    private void addCapsule() {
        LayoutInflater inflater = LayoutInflater.from(ApplicationEnvironment.getAppContext());
        FloWinCapsule capsule = (FloWinCapsule) inflater
                .inflate(settings.getFloWinCapsuleStyle() == StatisticsType.TRAFFIC ?
                                R.layout.flo_win_capsule_traffic
                                : R.layout.flo_win_capsule_network_velocity,
                        null);
        FloWinWindowManager.getInstance().addCapsule(capsule);

        this.capsule = capsule;
    }

    /**
     * Needs a non-null capsule: removeCapsule checks this, and refresh replaces only an existing
     * one. The field is cleared first, and the animation is cancelled so no frame updates the
     * removed window.
     */
    private void detachCapsule() {
        FloWinCapsule capsule = this.capsule;
        this.capsule = null;
        capsule.cancelAnimation();
        FloWinWindowManager.getInstance().removeCapsule(capsule);
    }
}

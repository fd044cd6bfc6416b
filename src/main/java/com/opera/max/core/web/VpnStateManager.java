package com.opera.max.core.web;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.opera.max.core.AppSettings;
import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.SettingKey;
import com.opera.max.core.interop.Notifier2;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.StatsReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that keeps the user's enabled setting, which is persisted, apart from the live service
 * state. It drives start and stop requests toward `target`, so a request made mid-transition is
 * completed by the matching service callback.
 */
public class VpnStateManager {

    /** The default VPN service state. */
    private static final EnabledState defaultState = EnabledState.DISABLED;


    /** The maximum number of retries of ensureVpnService(). */
    private final int maxRetries = 8;
    /** The number of retries made so far. */
    int retryCount = 0;

    /** The application context. */
    final Context context;

    /** The helper for requesting permissions for VPN. */
    private final VpnPermissionCallback permissionHelper;

    /**
     * Retries ensureVpnService() every 2 seconds until it succeeds or maxRetries is reached.
     */
    final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            // `retryCount` is only incremented after a failed attempt, because of the
            // short-circuit. One trigger gives at most 9 attempts: the first, plus 8 reposts 2000
            // ms apart. `new Handler()` binds to the calling thread's looper, so this must run on
            // a looper thread. Nothing in this class resets `retryCount`, so once it passes
            // `maxRetries` a later trigger makes a single attempt and does not repost.
            if (!ensureVpnService() && retryCount++ < maxRetries) {
                (new Handler()).postDelayed(this, 2000);
            }
        }
    };

    /** The pending state of the service. */
    TargetState target;

    boolean firstLaunch = true;

    private static VpnStateManager instance;

    public static VpnActiveState getActiveState(VpnStateManager manager) {
        return manager.activeState;
    }

    /**
     * Called once the VPN service has started.
     */
    static void onServiceStarted(VpnStateManager manager) {
        // The service state must already be `STARTED` before `stopVpn` runs below, because
        // `stopVpn` only acts on a started service.
        assert manager.serviceState.isStopped() || manager.serviceState.isStarting();
        manager.setServiceState(VpnState.STARTED);
        if (manager.startAttempt != null) {
            manager.startAttempt.cancel();
            manager.startAttempt = null;
        }
        if (manager.vpnState.isEnabled() && manager.vpnEnabled) {
            manager.pendingStart = false;
            assert !manager.target.isStopTarget();
        } else if (!manager.vpnEnabled) {
            manager.pendingStart = true;
            assert manager.target.isStopTarget();
        }
        // A stop requested while starting, e.g. a user toggle during `STARTING`, is carried out
        // here, now that the service can be stopped.
        if (manager.target.isStopTarget()) {
            manager.stopVpn(false);
        } else {
            manager.target = TargetState.TARGET_UNDEFINED;
        }
    }

    /**
     * Called once the VPN service has stopped.
     */
    static void onServiceStopped(VpnStateManager manager) {
        // The state is set to `STOPPED` first, because `startVpn` only starts a stopped service.
        // `restartVpn` relies on this to finish its start.
        assert manager.serviceState.isStarted() || manager.serviceState.isStopping();
        manager.setServiceState(VpnState.STOPPED);
        if (manager.stopAttempt != null) {
            manager.stopAttempt.cancel();
            manager.stopAttempt = null;
        }
        if (!manager.vpnState.isEnabled() && manager.vpnEnabled) {
            manager.pendingStart = false;
            assert !manager.target.isStartTarget();
        } else if (!manager.vpnEnabled) {
            manager.pendingStart = true;
        }
        if (manager.target.isStartTarget()) {
            manager.startVpn(false);
        } else {
            manager.target = TargetState.TARGET_UNDEFINED;
            // When no restart is pending and `Ipv6Checks` reports enabled, the app switches to
            // direct mode and announces it.
            if (Ipv6Checks.isEnabled(manager.context)) {
                AppSettings.getInstance(manager.context).setSetting(SettingKey.VPN_DIRECT_MODE, true);
                EventBus.post(new VpnDirectModeEvent());
            }
        }
    }

    /**
     * Always returns false.
     */
    static boolean clearFirstLaunch(VpnStateManager manager) {
        manager.firstLaunch = false;
        return false;
    }

    /**
     * Acts only on a false-to-true transition of `vpnEnabled`. A repeated call changes nothing.
     */
    static void onVpnEnabled(VpnStateManager manager) {
        boolean previous = manager.vpnEnabled;
        manager.vpnEnabled = true;
        boolean changed = previous != manager.vpnEnabled;
        if (changed && manager.vpnState.isEnabled()) {
            if (manager.vpnEnabled) {
                manager.startVpn(false);
            } else {
                if (manager.serviceState.isStarted()) {
                    manager.pendingStart = true;
                }
                manager.stopVpn(false);
            }
        }
        if (changed && !manager.vpnState.isEnabled() && manager.serviceState.isStopped()) {
            manager.pendingStart = !manager.vpnEnabled;
        }
    }

    /** An instance of the VPN service preference helper. */
    private final SharedPreferences prefs;
    /** An instance of the VPN service preference helper's editor. */
    private final SharedPreferences.Editor prefsEditor;

    /**
     * The object dealing with the events associated with the state of the VPN service.
     */
    private final VpnStateNotifier eventBus = new VpnStateNotifier(this);

    /**
     * A list of active callbacks to be executed on the specified looper.
     */
    private final List<LooperTask> listeners = new ArrayList<LooperTask>();

    /** The enabled setting of the service. */
    EnabledState vpnState;

    /** The VPN service state. */
    VpnState serviceState;

    boolean vpnEnabled;

    /** A toggler used for starting the Service. */
    MobileDataToggler startAttempt;

    /** A toggler used for stopping the Service. */
    MobileDataToggler stopAttempt;

    boolean pendingStart;

    private final String tag = "VpnStateManager";

    private final VpnActiveState activeState;

    private NetworkTrafficMonitor trafficMonitor;

    private VpnStateManager(Context context) {
        target = TargetState.TARGET_UNDEFINED;
        this.context = context;

        // The permission activity is started from the application context, so
        // `FLAG_ACTIVITY_NEW_TASK` is required. `CLEAR_TASK` keeps at most one such task.
        permissionHelper = new VpnPermissionCallback() {

            @Override
            public void requestPermission() {
                Intent vpnStartIntent = new Intent(VpnStateManager.this.context, StartVPNServiceActivity.class);
                vpnStartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                VpnStateManager.this.context.startActivity(vpnStartIntent);
            }

            @Override
            public boolean isPrepared() {
                return Ipv6Checks.isPrepared(VpnStateManager.this.context);
            }
        };

        // Get the service preferences and global Editor
        prefs = this.context.getSharedPreferences("com.opera.max.vpn_state_manager", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // The state last set - if unknown, use the default state
        try {
            // The setting is stored as an enum ordinal. Reordering `EnabledState` changes the
            // meaning of saved values. A value of another type, or an index out of range, falls
            // back to `DISABLED`.
            vpnState = EnabledState.values()[prefs.getInt("vpn_state", defaultState.ordinal())];
        } catch (ClassCastException e) {
            vpnState = defaultState;
        } catch (ArrayIndexOutOfBoundsException e) {
            vpnState = defaultState;
        }

        // After construction the service is always assumed stopped. Nothing in the constructor
        // goes through `setServiceState`, because `trafficMonitor` is not set until `getInstance`.
        serviceState = VpnState.STOPPED;

        NetworkMonitor.getInstance().getActiveNetworkInfo();
        vpnEnabled = true;

        activeState = new VpnActiveState(context, serviceState);

        // Each notification from the application manager triggers another `ensureVpnService`
        // attempt through the retry runnable.
        ApplicationManager.getInstance().addListener(new Notifier2() {
            @Override
            public void onNotify() {
                retryRunnable.run();
            }
        });
    }

    /**
     * Creates the instance lazily on first call. The traffic monitor must be assigned before
     * `updateNotification` or any state change, since both dereference it.
     */
    public static VpnStateManager getInstance() {
        if (instance == null) {
            instance = new VpnStateManager(ApplicationEnvironment.getAppContext());

            instance.trafficMonitor = new NetworkTrafficMonitor(instance.context);

            if (instance.serviceState.isStarted() && (!instance.vpnState.isEnabled() || !instance.vpnEnabled)) {
                instance.pendingStart = !(instance.vpnEnabled);

                // Stop service
                instance.stopVpn(false);
            } else if (instance.serviceState.isStopped()) {
                instance.pendingStart = !instance.vpnEnabled;
            }
            instance.updateNotification();
        }
        return instance;
    }

    /**
     * Start the Opera Max VPN service if not running.
     *
     * @return true if already started or a successful attempt was made; false otherwise
     */
    final boolean ensureVpnService() {

        // Returns true as soon as `enable` does not throw. Any exception yields false, which lets
        // the retry runnable reschedule.
        try {
            if (Ipv6Checks.isEnabled(context) != true) {
                Ipv6Checks.setEnabled(context, true);
            }
            return true;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * The traffic monitor runs only while the service is stopped. The `STARTING` and `STOPPING`
     * states leave it as it was.
     */
    private void updateNotification() {
        if (serviceState.isStarted()) {
            trafficMonitor.stop();
        } else if (serviceState.isStopped()) {
            trafficMonitor.start();
        }
    }

    /**
     * Notify listeners of the change in state of the VPN service.
     */
    final void notifyListeners() {
        // Callbacks are dispatched while holding the list lock, so add and remove block until
        // dispatch ends. A real-saving state is reported only when started without direct mode
        // (true) or stopped with direct mode (false). Other combinations report nothing.
        synchronized (listeners) {
            for (LooperTask lt : listeners) {
                lt.post();
            }

            final boolean directMode = AppSettings.getInstance().getSetting(SettingKey.VPN_DIRECT_MODE);
            if (serviceState.isStarted() && !directMode) {
                StatsReporter.reportRealSavingState(true);
            } else if (serviceState.isStopped() && directMode) {
                StatsReporter.reportRealSavingState(false);
            }
        }
    }

    final void startService() {
        // The toggler is kept so `onServiceStarted` can cancel it.
        startAttempt = MobileDataToggler.start(context, true);
    }

    /**
     * Rolls back a start that failed during `STARTING`. It clears the target and persists
     * `DISABLED`.
     */
    final void resetState() {
        assert serviceState.isStarting();
        target = TargetState.TARGET_UNDEFINED;
        setServiceState(VpnState.STOPPED);
        setVpnState(EnabledState.DISABLED);
        pendingStart = !vpnEnabled;
    }

    /**
     * Sets the state of the VPN service.
     *
     * @param state the enabled state of the VPN service
     */
    private void setVpnState(EnabledState state) {
        // Persists asynchronously through `apply()`. Listeners are notified only when the value
        // actually changes.
        if (vpnState != state) {
            vpnState = state;
            // Save VPN service state
            prefsEditor.putInt("vpn_state", state.ordinal());
            prefsEditor.apply();
            notifyListeners();
        }
    }

    /**
     * Sets the current state of the VPN service
     *
     * @param state the current state of the VPN service
     */
    private void setServiceState(VpnState state) {
        // Callers must not pass the current state; with assertions off such a call is ignored. The
        // order is: active state, traffic monitor, listeners, then settings. `STOPPED` also
        // disables `Ipv6Manager`.
        assert serviceState != state;
        if (serviceState != state) {
            serviceState = state;
            activeState.setState(state);

            updateNotification();
            notifyListeners();

            if (state.isStarting() || state.isStopped()) {
                AppSettings.getInstance(context).setSetting(SettingKey.TURBO_SERVICE_AVAILABLE, true);
            }

            if (state.isStopped()) {
                Ipv6Manager.getInstance(context).setEnabled(false);
            }
        }
    }

    public final VpnStateNotifier getEventBus() {
        return eventBus;
    }

    /**
     * Captures the caller's looper for later dispatch. `Looper.myLooper()` returns null on a
     * thread without a looper.
     */
    public final void addListener(TriggerCallback callback) {
        Looper looper = Looper.myLooper();
        synchronized (listeners) {
            listeners.add(new LooperTask(callback, looper));
        }
    }

    /**
     * Matches by reference and removes only the first registration of the callback.
     */
    public final boolean removeListener(TriggerCallback callback) {
        synchronized (listeners) {
            for (int i = 0; i < listeners.size(); i++) {
                LooperTask lt = listeners.get(i);
                if (lt.callback == callback) {
                    lt.cancel();
                    listeners.remove(i);
                    return true;
                }
            }
        }
        return false;
    }

    public final void registerObserver(BoolCallback cb) {
        activeState.notifier.addObserver(cb);
    }

    public final void unregisterObserver(BoolCallback cb) {
        activeState.notifier.removeObserver(cb);
    }

    /**
     * From `STARTED`, `stopVpn` moves to `STOPPING`. `startVpn` then only sets the target to
     * `STARTED`, and `onServiceStopped` performs the start. The persisted setting ends as
     * `ENABLED`.
     */
    public final void restartVpn() {
        stopVpn(true);
        startVpn(true);
    }

    public final void start() {
        startVpn(true);
    }

    /**
     * Start the VPN service.
     *
     * @param userRequested true if startService is called by user; false if called internally
     */
    private void startVpn(boolean userRequested) {

        final VpnPermissionCallback pch = permissionHelper;

        Ipv6Checks.refresh(context);

        // Remember that the service should end up started.
        if (vpnEnabled && serviceState.isStarted() == false) {
            // The target is recorded even while a transition is in progress, so the completing
            // callback can continue toward it.
            target = TargetState.TARGET_STARTED;
        }

        // Start the service if it is stopped
        if (vpnEnabled && serviceState.isStopped()) {
            if (userRequested) {
                assert !pendingStart;
                pendingStart = false;
            }
            setServiceState(VpnState.STARTING);

            if (!pch.isPrepared()) {
                try {
                    pch.requestPermission();
                } catch (VpnPermissionException e) {
                    resetState();
                }
            } else {
                startService();
            }

        }
        // Update the enabled state if user requested
        if (userRequested) {
            // `ENABLED` is persisted for a user request even when no start was issued.
            setVpnState(EnabledState.ENABLED);
        }
    }

    /**
     * Stop the VPN service.
     *
     */
    public final void stop() {
        stopVpn(true);
    }

    /**
     * Stop the Vpn Service.
     *
     * @param userRequested true if the service is stopped by the user; false if internally called
     */
    private void stopVpn(boolean userRequested) {
        // The actual stop is issued only from `STARTED`. From `STARTING`, the target makes
        // `onServiceStarted` stop the service once it is up.
        if (serviceState.isStopped() == false) {
            target = TargetState.TARGET_STOPPED;
        }

        // Check if VPN service is running
        if (serviceState.isStarted()) {
            // Stop Vpn Service
            setServiceState(VpnState.STOPPING);

            stopAttempt = MobileDataToggler.start(context, false);
        }
        // Update the enabled state if user requested
        if (userRequested) {
            setVpnState(EnabledState.DISABLED);
        }
    }

    /**
     * Returns the current VPN service state.
     *
     * @return the VPN service state
     */
    public final VpnState getServiceState() {
        return serviceState;
    }

    /**
     * Indicates if the VPN service is running.
     *
     * @return true if running, false otherwise
     */
    public final boolean isRunning() {
        return serviceState.isStarted();
    }

    public final boolean isBusy() {
        return serviceState.isActive();
    }

    /**
     * True exactly when the service is stopped.
     */
    public final boolean getStatusNotifier() {
        return serviceState.isStopped();
    }


    public final boolean hasActiveConnection() {
        VpnActiveState activeState2 = VpnStateManager.getActiveState(VpnStateManager.this);
        return activeState2.isActive();
    }

    public final boolean isFirstLaunch() {
        return firstLaunch;
    }

    /**
     * Convenience activity for requesting VPN privileges.
     */
    public static class StartVPNServiceActivity extends VpnPermissionActivity {


        public StartVPNServiceActivity() {
            super(true);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            try {
                requestPermission();
            } catch (VpnPermissionException e) {
                isPrepared();
            }


        }

        @Override
        protected void onStop() {
            super.onStop();
            // `VpnPreparedEvent` is posted when leaving the activity, and only if preparation
            // holds at that point.
            if (isPrepared()) {
                EventBus.post(new VpnPreparedEvent());
            }
        }

    }
}

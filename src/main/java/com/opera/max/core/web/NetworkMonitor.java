/*
 * Process-wide singleton that caches the active NetworkInfo. Once register has run, it refreshes
 * the cache on each CONNECTIVITY_CHANGE broadcast. Each broadcast then notifies its listener list,
 * posts a NetworkSnapshot on the EventBus, and updates VPN state, carrier tracking, IPv6
 * availability and network stats, in that order, all from the refreshed cache. isConnected, isWifi
 * and isMobile read the cache rather than the system, so they reflect the last broadcast or the
 * construction-time query.
 */
package com.opera.max.core.web;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.NetworkStatsTracker;

public final class NetworkMonitor extends BroadcastReceiver {
    private static NetworkMonitor instance;
    private final ConnectivityManager connectivityManager;
    private final Context appContext;
    /**
     * Prevents registering the receiver twice. No shown code resets it, so register takes effect
     * once per instance.
     */
    private boolean receiverRegistered;
    /**
     * volatile so that a value written in onReceive is visible to getters called on other threads.
     */
    private volatile NetworkInfo activeNetwork;
    private final ListenerList listenerSet;

    private NetworkMonitor(Context appContext) {
        this.listenerSet = new ListenerList(this);
        // Keeps the application context so the singleton does not hold a shorter-lived context.
        this.appContext = appContext.getApplicationContext();
        this.connectivityManager = (ConnectivityManager) this.appContext.getSystemService("connectivity");
        this.activeNetwork = this.connectivityManager.getActiveNetworkInfo();
    }

    public static NetworkMonitor getInstance() {
        if (instance == null) {
            instance = new NetworkMonitor(ApplicationEnvironment.getAppContext());
        }
        return instance;
    }

    public static boolean isCreated() {
        return instance != null;
    }

    public final void register() {
        if (!this.receiverRegistered) {
            this.receiverRegistered = true;
            this.appContext.registerReceiver(this, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            // The cache is refreshed before anything is notified, so listeners and
            // NetworkCallbackTask read the new network.
            this.activeNetwork = this.connectivityManager.getActiveNetworkInfo();
            this.listenerSet.notifyListeners();
            EventBus.post(NetworkSnapshot.snapshot(this.appContext));
            VpnStateNotifier eventBus = VpnStateManager.getInstance().getEventBus();
            NetworkInfo networkInfo = this.activeNetwork;
            VpnStateManager.onVpnEnabled(eventBus.manager);
            NetworkStateTracker.getInstance().updateCarrier(this.activeNetwork);
            Ipv6Manager ipv6Manager = Ipv6Manager.getInstance(this.appContext);
            NetworkInfo networkInfo2 = this.activeNetwork;
            // Captures isActive before availability is updated, so changeNotifier runs only when
            // the active state flips, for example from false to true on moving to a supported
            // network.
            boolean isActive = ipv6Manager.isActive();
            ipv6Manager.ipv6Available = Ipv6Manager.isSupportedNetwork(networkInfo2);
            if (ipv6Manager.isActive() != isActive) {
                ipv6Manager.changeNotifier.runAll();
            }
            NetworkStatsTracker.getInstance(this.appContext).onNetworkChanged(this.activeNetwork);
        }
    }

    public final boolean isConnected() {
        return this.activeNetwork != null && this.activeNetwork.isConnected();
    }

    public final boolean isWifi() {
        return isConnected() && this.activeNetwork.getType() == 1;
    }

    public final boolean isMobile() {
        return isConnected() && this.activeNetwork.getType() == 0;
    }

    /**
     * Static helper that asks the system directly and bypasses the cached value.
     */
    public static NetworkInfo getActiveNetwork(Context context) {
        return ((ConnectivityManager) context.getApplicationContext().getSystemService("connectivity")).getActiveNetworkInfo();
    }

    public final NetworkInfo getMobileNetworkInfo() {
        // Queries the system on every call rather than the cache, and may return null.
        return this.connectivityManager.getNetworkInfo(0);
    }

    public final NetworkInfo getActiveNetworkInfo() {
        return this.activeNetwork;
    }

    public final void addListener(NetworkChangeListener listener) {
        // Uses appendListener on the list, while addCallback uses addListener. Both are removed
        // through the same removeListener.
        this.listenerSet.appendListener(listener);
    }

    public final void removeListener(NetworkChangeListener listener) {
        this.listenerSet.removeListener(listener);
    }

    public final void addCallback(NetworkChangeListener callback) {
        this.listenerSet.addListener(callback);
    }

    public final void removeCallback(NetworkChangeListener callback) {
        this.listenerSet.removeListener(callback);
    }
}

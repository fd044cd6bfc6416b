/*
 * Samples per-UID traffic while started and attributes each sample to the network and roaming
 * state that were current during the interval just ended. refresh is the single entry point: it
 * launches a TrafficSampler for the previous network and roaming pair, then records the new pair
 * and reschedules the poll. Network, roaming and screen callbacks, as well as the poll runnable,
 * all go through refresh. start and stop switch the traffic mode between MANAGED and AUTO. The
 * per-UID counters in uidStats are shared with every TrafficSampler this monitor launches.
 */
package com.opera.max.core.web;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.SparseArray;

import com.opera.max.core.screenlock.ScreenState;
import com.opera.max.core.screenlock.ScreenStateListener;
import com.opera.max.core.vpn.NetworkStateManager;

public class NetworkTrafficMonitor implements RoamingListener, NetworkChangeListener, ScreenStateListener {
    /**
     * Mobile networks are polled every 30 s and all other network types every 90 s; see refresh.
     */
    private static int shortPollIntervalMs = 30 * 1000;
    private static int longPollIntervalMs = 90 * 1000;

    // Last mobile byte totals seen by the sampler.
    static long lastMobileRxBytes;
    static long lastMobileTxBytes;

    /**
     * Guards start and stop against repeated calls, and turns the poll, roaming and screen
     * callbacks into no-ops while the monitor is stopped.
     */
    boolean started = false;
    final Context context;
    private NetworkInfo networkInfo = null;
    private RoamingState roamingState = RoamingState.ROAMING_UNKNOWN;
    /**
     * Last byte totals seen for each UID; TrafficSampler reads and writes them from its background
     * thread.
     */
    final SparseArray<UidCounters> uidStats;
    private final Runnable pollRunnable;
    private final Handler handler;

    public NetworkTrafficMonitor(Context context) {
        this.context = context.getApplicationContext();
        this.uidStats = new SparseArray<UidCounters>();
        this.handler = new Handler();
        this.pollRunnable = new Runnable() {
            @Override
            public final void run() {
                if (started) {
                    refresh(NetworkMonitor.getInstance().getActiveNetworkInfo());
                }
            }
        };

    }

    public final void start() {
        if (!started) {
            WebUsageManager.getDefaultInstance().getSettings().setMode(TrafficMode.MANAGED);
            started = true;
            // Cleared so the first refresh samples with a null network. TrafficSampler then only
            // sets the counters to their current totals without reporting traffic, which gives a
            // baseline.
            networkInfo = null;
            roamingState = RoamingMonitor.getInstance(context).roamingState;
            NetworkMonitor.getInstance().addListener(this);
            RoamingMonitor.getInstance(context).addListener(this);
            refresh(NetworkMonitor.getInstance().getActiveNetworkInfo());
        }
    }

    public final void stop() {
        if (started) {
            // Samples the interval on the current network one last time; passing null then leaves
            // no poll scheduled.
            refresh(null);
            WebUsageManager.getDefaultInstance().getSettings().setMode(TrafficMode.AUTO);
            NetworkMonitor.getInstance().removeListener(this);
            RoamingMonitor.getInstance(context).removeListener(this);
            handler.removeCallbacks(pollRunnable);
            started = false;
        }
    }

    final void refresh(NetworkInfo newInfo) {
        // Samples with the state captured at the previous refresh, so the bytes counted since then
        // are attributed to that state, and only afterwards switches to newInfo.
        new TrafficSampler(this).execute(
                new SampleRequest(this, networkInfo, roamingState));
        networkInfo = newInfo;
        roamingState = RoamingMonitor.getInstance(context).roamingState;
        // Cancels any pending poll so at most one is queued; with no network, none is rescheduled.
        handler.removeCallbacks(pollRunnable);
        if (networkInfo != null) {
            int delay = NetworkStateManager.isMobileType(networkInfo.getType()) ? shortPollIntervalMs
                    : longPollIntervalMs;
            handler.postDelayed(pollRunnable, delay);
        }
    }

    @Override
    public final void onNetworkChanged(NetworkInfo info) {
        assert started;
        // Refreshes on loss of the network, on a first network, on a change of type, or on a
        // change of the roaming flag; other updates for the same network type are ignored.
        if (info == null || networkInfo == null || info.getType() != networkInfo.getType()
                || info.isRoaming() != networkInfo.isRoaming()) {
            refresh(info);
        }
    }

    @Override
    public final void onRoamingChanged() {
        if (started) {
            refresh(NetworkMonitor.getInstance().getActiveNetworkInfo());
        }
    }

    @Override
    public final void onScreenStateChanged(ScreenState state) {
        // A screen change triggers an extra sample without changing the network.
        if (started) {
            refresh(NetworkMonitor.getInstance().getActiveNetworkInfo());
        }
    }
}

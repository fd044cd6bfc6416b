/*
 * Measures how long the device spends on cellular, Wi-Fi or no network, split into one
 * TrafficSample per day. currentNetwork and lastChangeTime hold the network in effect and since
 * when; each onNetworkChanged call credits the time since lastChangeTime to the newest sample
 * under the old network, then records the new network and time. A new day's sample is added when a
 * change arrives after the newest sample's dayEnd. saveToFile writes state and samples to a
 * private file, and the first getInstance(Context) reads it back and deletes it, falling back to a
 * fresh tracker when none can be parsed.
 */
package com.opera.max.core.util;

import android.content.Context;
import android.net.NetworkInfo;

import com.opera.max.core.web.NetworkMonitor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

public final class NetworkStatsTracker {
    private static NetworkStatsTracker instance;
    /**
     * Oldest day first; only the last sample is ever updated.
     */
    private final BlockingDeque<TrafficSample> history;
    private NetworkType currentNetwork;
    /**
     * With currentNetwork, marks the start of the interval not yet credited to any sample.
     */
    private long lastChangeTime;

    public static synchronized NetworkStatsTracker getInstance(final Context context) {
        NetworkStatsTracker instance;
        if (NetworkStatsTracker.instance != null) {
            instance = NetworkStatsTracker.instance;
        }
        else {
            // Null when the file is absent or cannot be parsed.
            NetworkStatsTracker.instance = loadFromFile(context);
            if (NetworkStatsTracker.instance != null) {
                // The saved network and time are replaced by NO_NETWORK at now, so the gap between
                // save and load is credited to no counter; the refresh then credits only the
                // moments since and records the live network.
                NetworkStatsTracker.instance.setState(NetworkType.NO_NETWORK, DayUtils.currentTimeMillis());
                NetworkStatsTracker.instance.refreshNetwork();
            }
            else {
                NetworkStatsTracker.instance = new NetworkStatsTracker(false);
            }
            instance = NetworkStatsTracker.instance;
        }
        return instance;
    }

    /**
     * The tracker if one was made, else null.
     */
    public static synchronized NetworkStatsTracker getInstance() {
        return NetworkStatsTracker.instance;
    }

    /**
     * Writes network.stats in the form that loadFromFile reads.
     */
    public final synchronized void saveToFile(final Context context) {
        final StringBuilder out = new StringBuilder();
        out.append(this.currentNetwork.ordinal()).append(',').append(this.lastChangeTime).append('\n');
        for (TrafficSample sample : this.history) {
            out.append(sample.cellularTime).append(',').append(sample.noNetworkTime).append(',')
                    .append(sample.otherTime).append(',').append(sample.dayEnd).append(',')
                    .append(sample.wifiTime).append('\n');
        }
        OutputStream output = null;
        try {
            output = context.openFileOutput("network.stats", Context.MODE_PRIVATE);
            output.write(out.toString().getBytes());
        } catch (IOException ex) { /* suppress */ }
        IoUtils.closeQuietly(output);
    }

    private static NetworkStatsTracker loadFromFile(final Context context) {
        InputStream openFileInput = null;
        NetworkStatsTracker ret = null;
        String line;
        try {
            openFileInput = context.openFileInput("network.stats");
            final BufferedReader r = new BufferedReader(new InputStreamReader(openFileInput));
            // A missing first line makes readLine return null and split throw, which, like any
            // parse error, discards the whole file.
            final String[] split = r.readLine().split(",");
            final NetworkStatsTracker networkStatsTracker = new NetworkStatsTracker(true);
            // An ordinal outside NetworkType's range also discards the file.
            networkStatsTracker.currentNetwork = NetworkType.values()[Integer.valueOf(split[0])];
            networkStatsTracker.lastChangeTime = Long.valueOf(split[1]);
            while (true) {
                line = r.readLine();
                if (line == null) {
                    break;
                }
                final String[] split2 = line.split(",");
                final long longValue = Long.valueOf(split2[0]);
                final long longValue2 = Long.valueOf(split2[1]);
                final long longValue3 = Long.valueOf(split2[2]);
                final long longValue4 = Long.valueOf(split2[3]);
                final long longValue5 = Long.valueOf(split2[4]);
                // The stored day end passes through endOfDay again in the constructor.
                final TrafficSample trafficSample = new TrafficSample(longValue4);
                trafficSample.addCellularTime(longValue);
                trafficSample.addNoNetworkTime(longValue2);
                trafficSample.otherTime += longValue3;
                trafficSample.addWifiTime(longValue5);
                networkStatsTracker.history.addLast(trafficSample);
            }
            // Assigned only after every line parsed, so a partly valid file never yields a
            // tracker.
            ret = networkStatsTracker;
        }
        catch (Exception ex) { /* suppress */ }
        if (openFileInput != null) {
            try {
                openFileInput.close();
            }
            catch (IOException ex2) { /* suppress */ }
            // Deleted after any read that opened it, successful or not, so each save is loaded at
            // most once.
            context.deleteFile("network.stats");
        }
        return ret;
    }

    /**
     * With true, the loader fills the fields and no sample is added; otherwise the tracker starts
     * on the active network now with one empty sample for today.
     */
    private NetworkStatsTracker(final boolean b) {
        this.history = new LinkedBlockingDeque<TrafficSample>();
        if (!b) {
            this.currentNetwork = networkTypeOf(NetworkMonitor.getInstance().getActiveNetworkInfo());
            this.lastChangeTime = DayUtils.currentTimeMillis();
            this.history.addLast(new TrafficSample(this.lastChangeTime));
        }
    }

    /**
     * Null or disconnected info gives NO_NETWORK; connected types 0 and 2 through 6 give CELLULAR,
     * and any other connected type gives WIFI.
     */
    private static NetworkType networkTypeOf(final NetworkInfo networkInfo) {
        NetworkType state;
        if (networkInfo == null) {
            state = NetworkType.NO_NETWORK;
        }
        else if (networkInfo.isConnected()) {
            switch (networkInfo.getType()) {
                default:
                    state = NetworkType.WIFI;
                    break;
                case 0:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    state = NetworkType.CELLULAR;
                    break;
            }
        }
        else {
            state = NetworkType.NO_NETWORK;
        }
        return state;
    }

    public synchronized boolean hasHistory() {
        return !this.history.isEmpty();
    }

    public final synchronized void onNetworkChanged(final NetworkInfo networkInfo) {
        final long currentTimeMillis = DayUtils.currentTimeMillis();
        // Without a sample (a saved file that held none) nothing is accumulated; only the state is
        // updated.
        if (this.hasHistory()) {
            // Example: lastChangeTime L in day A and now T in day B: day A gets dayEnd(A) minus L,
            // a new sample for B gets T minus startOfDay(B), and days between A and B get no
            // sample.
            if (currentTimeMillis > this.history.getLast().dayEnd) {
                // The max gives zero credit when lastChangeTime is already past dayEnd, as after a
                // reload.
                this.accumulate(Math.max(this.history.getLast().dayEnd, this.lastChangeTime));
                // The same max keeps the new day's start from falling before lastChangeTime.
                this.setState(this.currentNetwork, Math.max(DayUtils.startOfDay(currentTimeMillis), this.lastChangeTime));
                this.history.addLast(new TrafficSample(currentTimeMillis));
                this.accumulate(currentTimeMillis);
            }
            else {
                this.accumulate(currentTimeMillis);
            }
        }
        // Runs whether or not time was credited, so the next interval starts now.
        this.setState(networkTypeOf(networkInfo), currentTimeMillis);
    }

    public synchronized void refreshNetwork() {
        this.onNetworkChanged(NetworkMonitor.getInstance().getActiveNetworkInfo());
    }

    private void setState(final NetworkType currentNetwork, final long lastChangeTime) {
        this.currentNetwork = currentNetwork;
        this.lastChangeTime = lastChangeTime;
    }

    /**
     * Credits n minus lastChangeTime to the last sample's counter for currentNetwork; history must
     * be non-empty, since getLast throws on an empty deque.
     */
    private void accumulate(final long n) {
        final TrafficSample trafficSample = this.history.getLast();
        switch (currentNetwork) {
            case CELLULAR:
                trafficSample.addCellularTime(n - this.lastChangeTime);
                break;
            case WIFI:
                trafficSample.addWifiTime(n - this.lastChangeTime);
                break;
            case NO_NETWORK:
                trafficSample.addNoNetworkTime(n - this.lastChangeTime);
                break;
            default:
                break;
        }
    }
}

/*
 * Keeps one shared manager that scans for nearby wifi networks, holds the results keyed by network
 * key, and connects to a chosen network. Scans start through scheduleScan, either when the
 * notification setting is switched on or when the screen turns on, and shouldScan limits automatic
 * scans to one per hour. The scan listener fills networks and scanResults and then runs
 * onScanDone, which is set to startQuery while notifications are enabled. connect stores the
 * target key in retryState so the connect callback can find that network again through getNetwork,
 * and getNetworkList builds the sorted per-SSID view.
 */
package com.opera.max.wifi;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.text.TextUtils;
import android.util.SparseArray;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.UserSettings;
import com.opera.max.core.screenlock.ScreenStateListener;
import com.opera.max.core.screenlock.ScreenStateReceiver;
import com.opera.max.core.util.DeviceInfo;
import com.opera.max.core.util.ThreadUtils;
import com.opera.max.ui.BoostNotificationManager;
import com.drarino.max.sdk.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class FreeWifiManager {
    /**
     * Shared by every call to getNetworkList to order the list it builds, one entry per SSID.
     */
    private static final ConnectionOrderComparator signalComparator = new ConnectionOrderComparator();
    private static FreeWifiManager instance = null;

    private final UserSettings settings = UserSettings.getInstance();
    private StateObserver stateObserver;
    private final WifiConnectCallback connectListener;
    private final ScanListener scanListener;
    private final WifiObserver wifiStateListener;
    final ScreenStateListener screenListener;

    WifiTaskCallback taskListener;
    final WifiUploader uploader;
    /**
     * Latest scan results keyed by getNetworkKey. The scan listener rebuilds this array and
     * markConnected updates it in place; it is null until the first scan finishes.
     */
    SparseArray<WifiNetwork> scanResults;
    /**
     * Scan results with ignored keys removed, set by the scan listener. It is null when a scan
     * returned nothing, and then startQuery returns false.
     */
    List<WifiNetwork> networks;
    private WifiState state;
    private boolean busy;
    /**
     * Created anew by connect; its count holds the key of the network being joined, which the
     * connect callback reads back.
     */
    ScanRetryState retryState;
    /**
     * Starts at zero, so the hourly check in shouldScan passes the first time.
     */
    private long lastAutoScanTime;

    /**
     * Keys the scan listener leaves out of networks; those networks still stay in scanResults.
     */
    final Set<Integer> ignoredNetworkIds;

    private static final String notificationMessage;

    /**
     * Set on the main thread together with onScanDone, whenever the notification setting changes.
     */
    boolean enabled;
    Runnable onScanDone;

    private FreeWifiManager() {
        wifiStateListener = new FreeWifiObserver(this);
        screenListener = new FreeWifiScreenListener(this);
        uploader = new WifiUploader();
        ignoredNetworkIds = new HashSet<>();
        state = WifiState.IDLE;
        busy = false;
        enabled = false;
        scanListener = new FreeWifiScanListener(this);
        connectListener = new WifiConnectCallback(this);
    }

    // at most one automatic scan per hour
    final boolean shouldScan() {
        // All five conditions must hold. For example, if the last scan request was 59 minutes ago,
        // the difference is 3540000, which is less than 3600000, so no scan happens.
        return DeviceInfo.isNetworkAvailable()
                && !DeviceInfo.isSupported()
                && WifiConnector.getInstance().isWifiEnabled2()
                && isNotificationEnabled()
                && System.currentTimeMillis() - this.lastAutoScanTime >= 3600000L;
    }

    static {
        // Runs when the class loads, so the application context must already be available at that
        // point.
        notificationMessage = ApplicationEnvironment.getAppContext().getResources().getString(R.string.drarino_free_wifi_notification_message);
    }

    /**
     * Lazily creates the single manager on the first call and returns that same object on every
     * later call.
     */
    public static FreeWifiManager getInstance() {
        FreeWifiManager manager = instance;
        if (manager == null) {
            instance = new FreeWifiManager();
        }

        return instance;
    }

    void setState(final WifiState state) {
        this.state = state;
    }

    /**
     * Succeeds only when the last scan left at least one network that is not ignored; it clears
     * busy and moves the state to QUERYING.
     */
    public final boolean startQuery() {
        boolean result = false;
        if (this.networks != null && this.networks.size() != 0) {
            this.busy = false;
            this.setState(WifiState.QUERYING);
            WifiUtil.isWifiDisabled();
            result = true;
        }

        return result;
    }

    public final void scheduleScan() {
        // The time is recorded when the scan is requested rather than when it completes, so the
        // hourly limit counts from the request.
        this.lastAutoScanTime = System.currentTimeMillis();
        WifiConnector.getInstance().scan(this.scanListener);
    }

    /**
     * Connects to a scanned network; the result comes back through connectListener.
     */
    public final void connect(WifiNetwork network) {
        // A fresh record each time leaves active false, its default, so a share upload happens
        // only if active is set elsewhere later.
        this.retryState = new ScanRetryState();
        this.retryState.count = network.getNetworkKey();
        this.setState(WifiState.CONNECTING);
        WifiConnector.getInstance().connect(network.ssid, this.connectListener);
    }

    public final void setNotificationEnabled(final boolean enable) {
        // When the value is unchanged, the call returns early, so the setting is not rewritten and
        // the screen listener is not registered twice.
        if (enable == isNotificationEnabled()) {
            return;
        }

        settings.setBoolean("show_freewifi_notification", enable);
        // Runs later on the main thread and reads the setting again, so it acts on the value
        // stored at that moment.
        ThreadUtils.postToMainThread(new Runnable() {
            public final void run() {
                if (isNotificationEnabled()) {
                    enabled = true;
                    onScanDone = new Runnable() {
                        public final void run() {
                            startQuery();
                        }
                    };
                    if (shouldScan()) {
                        scheduleScan();
                    }

                    ApplicationEnvironment.getAppContext();
                    // Registering here makes each screen-on event trigger a rescan, within the
                    // limits of shouldScan.
                    ScreenStateReceiver.getInstance().addListener(screenListener);
                } else {
                    enabled = false;
                    onScanDone = null;
                    ApplicationEnvironment.getAppContext();
                    ScreenStateReceiver.getInstance().removeListener(screenListener);
                    // Turning the feature off also cancels the notification that is already
                    // showing.
                    BoostNotificationManager.cancelUpgradeNotification(ApplicationEnvironment.getAppContext());
                }
            }
        });
    }

    public final boolean isNotificationEnabled() {
        // Both conditions are needed: silent mode must be off and the stored flag must be true.
        return !UserSettings.getInstance().isRunSilently() && this.settings.getBoolean("show_freewifi_notification");
    }

    public static String getCurrentNetwork() {
        return WifiConnector.getInstance().currentSsid();
    }

    public final WifiNetwork getNetwork(int network) {
        // Returns null before the first scan, or when no entry has that key.
        return this.scanResults != null ? this.scanResults.get(network) : null;
    }

    /**
     * Sets the connected flag on each entry in place and returns the same array; a null array is
     * passed through unchanged.
     */
    private static SparseArray<WifiNetwork> markConnected(
            final SparseArray<WifiNetwork> scanResults,
            final String connected) {
        SparseArray<WifiNetwork> result = scanResults;
        if (scanResults != null) {
            int size = scanResults.size();

            for (int i = 0; i < size; ++i) {
                int key = scanResults.keyAt(i);
                WifiNetwork network = scanResults.get(key);
                network.connected = WifiUtil.isSameSsid(network.ssid, connected);
            }
        }

        return result;
    }

    public final List<WifiNetwork> getNetworkList() {
        NetworkInfo activeNetworkInfo = DeviceInfo.getConnectivityManager().getActiveNetworkInfo();
        // A state is taken only when the active network is wifi; otherwise it is UNKNOWN, and the
        // connected flags stay as they are.
        NetworkInfo.State networkState =
                activeNetworkInfo != null
                        && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI
                        ? activeNetworkInfo.getState()
                        : NetworkInfo.State.UNKNOWN;

        WifiConnector.getInstance();
        WifiInfo wifiConn = WifiConnector.connectionInfo();
        String connectedSsid = wifiConn != null ? wifiConn.getSSID() : "";

        // CONNECTED marks the entries whose SSID matches, DISCONNECTED clears every flag, and any
        // other state, such as CONNECTING, changes nothing.
        if (networkState == NetworkInfo.State.CONNECTED) {
            this.scanResults = markConnected(this.scanResults, connectedSsid);
        } else if (networkState == NetworkInfo.State.DISCONNECTED) {
            this.scanResults = markConnected(this.scanResults, null);
        }

        SparseArray<WifiNetwork> results = this.scanResults;
        Map<String, WifiNetwork> map = new HashMap<String, WifiNetwork>();
        List<WifiNetwork> list = new LinkedList<WifiNetwork>();

        if (results != null) {
            for (int i = 0; i < results.size(); ++i) {
                WifiNetwork network = results.valueAt(i);
                WifiNetwork mapped = map.get(network.ssid);

                // Keeps the strongest entry for each SSID and skips empty SSIDs. For example,
                // "Cafe" entries at -70 and -55 dBm: -70 < -55, so the -55 entry replaces the
                // first one.
                if ((mapped == null || mapped.level < network.level) && !TextUtils.isEmpty(network.ssid)) {
                    map.put(network.ssid, network);
                }
            }

            list.addAll(map.values());
        }

        // The result is never null; it is empty when no scan has finished yet.
        Collections.sort(list, signalComparator);
        return list;
    }

    /**
     * Returns true at the first listed network whose isLocked is true, meaning it is open or has a
     * password state other than unknown, and stops looking there.
     */
    public final boolean hasConnectableNetwork() {
        boolean result = false;
        final List<WifiNetwork> list = this.getNetworkList();
        if (list != null) {
            final Iterator iterator = list.iterator();

            while (true) {
                if (iterator.hasNext()) {
                    WifiNetwork network = (WifiNetwork) iterator.next();
                    if (!network.isLocked()) {
                        continue;
                    }

                    result = true;
                }
                break;
            }
        }

        return result;
    }
}

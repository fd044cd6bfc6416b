/*
 * Handles the end of a scan for FreeWifiManager. It stores the results, minus ignored keys, as the
 * query list, then merges them into the keyed scanResults. Next it matches password states against
 * networks saved on the device. Finally it runs the manager's onScanDone hook and posts a WifiStub
 * event.
 */
package com.opera.max.wifi;

import android.util.SparseArray;

import com.opera.max.core.util.EventBus;

import java.util.LinkedList;
import java.util.List;

final class FreeWifiScanListener implements ScanListener {
    final FreeWifiManager instance;

    FreeWifiScanListener(
            final FreeWifiManager instance) {
        this.instance = instance;
    }

    @Override
    public final void onScanFinished(final List<WifiNetwork> scanResult) {
        FreeWifiManager instance = this.instance;
        instance.setState(WifiState.FINISHED_SCAN);

        // Detaches this listener from the connector before the results are processed.
        WifiConnector.getInstance().clearScanListener();

        // drop ignored networks from the query list
        List<WifiNetwork> filtered = null;
        if (scanResult != null && scanResult.size() != 0) {
            filtered = scanResult;
            // When there are no ignored keys, the incoming list object is used as it is, without
            // copying.
            if (instance.ignoredNetworkIds != null && instance.ignoredNetworkIds.size() != 0) {
                filtered = new LinkedList<WifiNetwork>();

                for (WifiNetwork network : scanResult) {
                    if (!instance.ignoredNetworkIds.contains(network.getNetworkKey())) {
                        filtered.add(network);
                    }
                }
            }
        }
        // Null when the scan result was null or empty.
        instance.networks = filtered;
        final SparseArray<WifiNetwork> mapped = instance.scanResults;
        SparseArray<WifiNetwork> merged = new SparseArray<>();

        if (scanResult != null)
            for (WifiNetwork network : scanResult) {
                int hash = network.getNetworkKey();
                // An existing entry is reused with the new signal level, so its password state and
                // yes/no counts carry over between scans. Networks missing from this scan are
                // dropped, because merged starts out empty.
                WifiNetwork mappedNetwork = mapped != null ? mapped.get(hash) : null;

                if (mappedNetwork != null) {
                    mappedNetwork.level = network.level;
                }

                WifiNetwork finalNetwork = mappedNetwork != null ? mappedNetwork : network;
                merged.put(hash, finalNetwork);
            }

        instance.scanResults = merged;
        WifiConnector.getInstance();
        SparseArray<SavedWifi> saved = WifiConnector.matchSavedNetworks(instance.scanResults);

        SparseArray<WifiNetwork> networks = instance.scanResults;
        if (networks != null && saved != null) {
            int count = networks.size();

            for (int i = 0; i < count; ++i) {
                int key = networks.keyAt(i);
                WifiNetwork network = networks.get(key);
                // A saved or inputted entry with no saved match becomes a PWD_UNKNOWN copy. An
                // unknown entry that has a saved match is replaced by the saved object, and other
                // states are left alone.
                if (network.passwordState.isSaved() || network.passwordState.isInputted()) {
                    if (saved.get(key) == null) {
                        // Builds a copy instead of changing the state in place, so the other
                        // fields and counters are kept.
                        networks.put(key, new WifiNetwork(network, PasswordState.PWD_UNKNOWN));
                    }
                } else if (network.passwordState.isUnknown()) {
                    WifiNetwork wifi = saved.get(key);
                    if (wifi != null) {
                        networks.put(key, wifi);
                    }
                }
            }
        }

        instance.scanResults = networks;

        if (this.instance.taskListener != null) {
            // The returned list is discarded; the call is made only to refresh the connected flags
            // in scanResults.
            instance.getNetworkList();
        }

        if (this.instance.onScanDone != null) {
            // While notifications are enabled, this hook runs startQuery on the list stored above.
            this.instance.onScanDone.run();
        }

        EventBus.post(new WifiStub());
    }
}

/*
 * Callback that receives the list of networks when a wifi scan finishes.
 */
package com.opera.max.wifi;

import java.util.List;

public interface ScanListener {
    void onScanFinished(List<WifiNetwork> networks);
}

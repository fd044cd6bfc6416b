/*
 * Receives connection results for FreeWifiManager.connect. It finds the target network by the key
 * stored in retryState. Only when the reported SSID matches that network does it update the
 * network's counters, report stats and upload a record. Networks with inputted passwords get a
 * share upload, and only after a success with retryState.active set; queried or guessed ones get a
 * status upload. The result is then forwarded to an optional delegate, and a WifiStub event is
 * posted.
 */
package com.opera.max.wifi;

import android.content.Context;
import android.widget.Toast;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.StatsReporter;
import com.opera.max.core.util.ToastHelper;
import com.drarino.max.sdk.R;

final class WifiConnectCallback implements ConnectCallback {
    final FreeWifiManager instance;
    private ConnectCallback delegate;

    WifiConnectCallback(final FreeWifiManager instance) {
        this.instance = instance;
    }

    @Override
    public final void onConnectResult(final String ssid, final ErrorCode errorCode) {
        FreeWifiManager instance = this.instance;
        instance.setState(WifiState.FINISHED_CONNECT);

        // a wifi is connected, make sure it is the wifi we are trying to connect.
        WifiNetwork ap = instance.getNetwork(this.instance.retryState.count);
        if (ap != null && WifiUtil.isSameSsid(ssid, ap.ssid)) {
            // update yes/no count
            if (errorCode == ErrorCode.TIMEOUT_ERROR) {
                // Only a timeout or a success changes the counters; any other error leaves both as
                // they are. Both counters are sent as "yes" and "no" in the upload JSON.
                ap.noCount++;
            } else if (errorCode == ErrorCode.NO_ERROR) {
                ap.yesCount++;
            }

            // report the result and upload it
            if (ap.passwordState.isInputted()) {
                if (!errorCode.isError()) {
                    StatsReporter.reportFreeWifiConnectNotfreeWifiOk();
                } else {
                    StatsReporter.reportFreeWifiConnectNotfreeWifiErr();
                }

                if (this.instance.retryState.active && !errorCode.isError()) {
                    WifiUploader uploader = instance.uploader;
                    UploadResultCallback _callback = new UploadResultCallback() {
                        public final void onResult(ErrorCode error) {
                            // The success toast appears only when the upload itself succeeds; a
                            // failed upload shows nothing.
                            if (!error.isError()) {
                                StatsReporter.reportFreeWifiShareWifiOk();

                                final Context context = ApplicationEnvironment.getAppContext();
                                final String msg = context.getResources().getString(R.string.drarino_free_wifi_share_ok);
                                ToastHelper.showToastSimple(context, msg, Toast.LENGTH_SHORT);
                            }
                        }
                    };

                    uploader.upload(WifiTab.WIFI_SHARE, ap, _callback);
                }

            } else if (ap.passwordState.isQueried() || ap.passwordState.isGuessed()) {
                if (!errorCode.isError()) {
                    StatsReporter.reportFreeWifiConnectFreeWifiOk();
                } else {
                    StatsReporter.reportFreeWifiConnectFreeWifiErr();
                }

                // No callback is passed, so the result of the status upload is ignored.
                instance.uploader.upload(WifiTab.WIFI_STATUS, ap, null);
            }
        }

        // Runs even when the SSID did not match the target network.
        if (delegate != null) {
            delegate.onConnectResult(ssid, errorCode);
        }

        EventBus.post(new WifiStub());
    }
}

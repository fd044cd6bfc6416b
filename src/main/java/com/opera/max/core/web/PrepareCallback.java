/*
 * Receives the VPN preparation intent, then the result, then a final finished notification.
 */
package com.opera.max.core.web;

import android.content.Intent;

public interface PrepareCallback {
    void onIntentReady(Intent intent);
    void onPrepareResult(PrepareResult result);
    void onPrepareFinished(PrepareResult result);
}

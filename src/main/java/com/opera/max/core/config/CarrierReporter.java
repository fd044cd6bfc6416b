package com.opera.max.core.config;

import android.content.Context;

import com.opera.max.core.AppSettings;
import com.opera.max.core.SettingKey;
import com.opera.max.core.util.ApnUtils;
import com.opera.max.core.util.DeviceInfo;
import com.opera.max.core.util.StatsReporter;

/**
 * Reports the carrier and APN on which the turbo service is not available.
 */
public final class CarrierReporter {
    private final Context context;

    public CarrierReporter(Context context) {
        this.context = context;
    }

    /**
     * Sends the report only while the service is still marked unavailable.
     */
    final void reportIfUnavailable() {
        if (!AppSettings.getInstance(context).getSetting(SettingKey.TURBO_SERVICE_AVAILABLE)) {
            StatsReporter.reportClusterNotAvailable(DeviceInfo.getNetworkType().name(), ApnUtils.getCarrierApn());
        }
    }
}

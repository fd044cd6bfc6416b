/*
 * Maps the carrier reported by DeviceInfo.getNetworkType() to that carrier's APN string from the
 * app resources; for any other network type the caller's APN comes back unchanged.
 */
package com.opera.max.ui.icons;

import android.content.Context;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.util.DeviceInfo;
import com.drarino.max.sdk.R;

public final class ApnUtil {
    public static String getCarrierApn(String apn) {
        Context ctx = ApplicationEnvironment.getAppContext();
        // Starts as the passed-in value so the default branch returns it as is, null included.
        String getCarrierApn = apn;
        switch (DeviceInfo.getNetworkType()) {
            case CMCC:
                getCarrierApn = ctx.getString(R.string.drarino_apn_cmcc);
                break;
            case CU:
                getCarrierApn = ctx.getString(R.string.drarino_apn_cu);
                break;
            case CT:
                getCarrierApn = ctx.getString(R.string.drarino_apn_ct);
                break;
            default:
                break;
        }
        return getCarrierApn;
    }
}

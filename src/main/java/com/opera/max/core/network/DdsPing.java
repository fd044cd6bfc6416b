/*
 * Lazily created singleton ping that posts device and install details as JSON while a persisted
 * firstLaunch flag is true. The flag is read from the "ddsping" preferences at construction. It is
 * cleared and saved after a successful send, and resetFirstLaunch can set it again to ask for
 * another send. isDue ignores nextPingTime and is true only when the trial check passes and
 * firstLaunch is set. Because isPeriodic is false, a reset sets nextPingTime to -1, and the
 * dispatcher drops the task once it has been sent.
 */
package com.opera.max.core.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.opera.max.core.AppSettings;
import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.UserSettings;
import com.opera.max.core.util.ApnUtils;
import com.opera.max.core.util.DeviceInfo;
import com.opera.max.core.util.EditorCommitter;
import com.opera.max.core.util.PlatformCompat;

import org.json.JSONException;
import org.json.JSONObject;

public class DdsPing extends BackoffPing {

    private static volatile DdsPing instance;
    private Context context;
    private boolean firstLaunch = true;

    private DdsPing() {
        Context context = ApplicationEnvironment.getAppContext();

        if (this.context == null) {
            this.context = context;

            PlatformCompat.getInstance().applyFlag(true);
            SharedPreferences prefs = this.context.getSharedPreferences("ddsping", Context.MODE_PRIVATE);
            firstLaunch = prefs.getBoolean("firstLaunch", true);
            PlatformCompat.getInstance().applyFlag(false);
        }
    }

    public static DdsPing getInstance() {
        // Double-checked locking on the volatile field means only one instance is built when
        // threads race.
        if (instance == null) {
            synchronized (DdsPing.class) {
                if (instance == null) {
                    instance = new DdsPing();
                }
            }
        }
        return instance;
    }

    @Override
    public final String buildBody() throws JSONException {
        JSONObject json = new JSONObject();
        // The apn field joins the network type name and the carrier APN with a colon.
        String apn = DeviceInfo.getNetworkType().name() + ":" + ApnUtils.getCarrierApn();
        json
            .put("uid", DeviceInfo.getUid())
            .put("apn", apn)
            .put("manufacturer", DeviceInfo.getManufacturer())
            .put("model",  DeviceInfo.getModel())
            .put("platform", DeviceInfo.getPlatform())
            .put("cpu_arch", DeviceInfo.getCpuArch())
            .put("branding", DeviceInfo.getBranding())
            .put("channel_id", DeviceInfo.getChannelId())
            .put("version", DeviceInfo.getVersion())
            .put("first_install_time", String.valueOf(AppSettings.getInstance(context).getFirstInstallTime()))
            .put("first_launch_time", String.valueOf(UserSettings.getInstance().getFirstLaunchTime()));
        // Keeps the text in the inherited body field as well as returning it.
        body = json.toString();
        return body;
    }

    @Override
    public final String getUrl() {
        return "https://dds.pingserver.example/gather";
    }

    private void saveFirstLaunch() {
        SharedPreferences.Editor prefs = context.getSharedPreferences("ddsping", Context.MODE_PRIVATE).edit();
        prefs.putBoolean("firstLaunch", firstLaunch);
        EditorCommitter.commit(prefs);
    }

    @Override
    public final void onSent() {
        // Preferences are written only when the flag actually changes; super.onSent then resets
        // the backoff.
        if (firstLaunch) {
            firstLaunch = false;
            saveFirstLaunch();
        }
        super.onSent();
    }

    public final void resetFirstLaunch() {
        if (!firstLaunch) {
            firstLaunch = true;
            saveFirstLaunch();
        }
    }

    @Override
    public final boolean isDue() {
        return isNetworkReady() && firstLaunch;
    }

    @Override
    public final boolean isPeriodic() {
        return false;
    }

    @Override
    public final boolean isFirstLaunch() {
        return firstLaunch;
    }
}

/*
 * Lazily created singleton periodic ping. It posts device, build and channel details, plus every
 * usage counter from StatsCollector, as JSON. Its state lives in the "startupping" preferences: a
 * firstLaunch flag, sent as act, and the time of the last successful ping. After a successful
 * send, onSent clears the flag, records the time, resets the counters through StatsCollector.save
 * and lets BackoffPing schedule the next ping a day later. It keeps the inherited isDue, so it
 * waits for nextPingTime and the trial check.
 */
package com.opera.max.core.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.util.DeviceInfo;
import com.opera.max.core.util.EditorCommitter;
import com.opera.max.core.util.PlatformCompat;
import com.opera.max.core.util.TimeSpan;

import org.json.JSONException;
import org.json.JSONObject;

public class StartupPing extends BackoffPing {

    private static volatile StartupPing instance;
    private Context context;
    private boolean firstLaunch = true;
    private long lastPingTime = 0;

    private StartupPing() {
        Context context = ApplicationEnvironment.getAppContext();

        if (this.context == null) {
            this.context = context;

            PlatformCompat.getInstance().applyFlag(true);
            SharedPreferences prefs = this.context.getSharedPreferences("startupping", Context.MODE_PRIVATE);
            firstLaunch = prefs.getBoolean("firstLaunch", true);
            lastPingTime = prefs.getLong("lastPingTime", 0);
            // If the stored time is today and less than a day old, the next ping is due one day
            // after it; for example, a ping at 09:00 gives 09:00 the next day. Otherwise
            // nextPingTime stays 0, so the ping is due at once.
            if (lastPingTime != 0 && TimeSpan.isToday(lastPingTime)) {
                long delta = System.currentTimeMillis() - lastPingTime;
                // delta > 0 rejects a stored time later than now.
                if (delta < 86400000L && delta > 0) {
                    nextPingTime = lastPingTime + 86400000L;
                }
            }
            PlatformCompat.getInstance().applyFlag(false);
        }
    }

    public static StartupPing getInstance() {
        if (instance == null) {
            synchronized (StartupPing.class) {
                if (instance == null) {
                    instance = new StartupPing();
                }
            }
        }
        return instance;
    }

    @Override
    public final String buildBody() throws JSONException {
        JSONObject json = new JSONObject();
        json
            .put("data_version", "3.0")
            .put("act", firstLaunch ? "1" : "0")
            .put("f", DeviceInfo.getChannelId())
            .put("uid", DeviceInfo.getUid())
            .put("platform", DeviceInfo.getPlatform())
            .put("version", DeviceInfo.getVersion())
            .put("branding", DeviceInfo.getBranding())
            .put("android_id", DeviceInfo.getAndroidId())
            .put("sid", DeviceInfo.getSid())
            .put("width", DeviceInfo.getScreenWidth())
            .put("height", DeviceInfo.getScreenHeight())
            .put("model",  DeviceInfo.getModel())
            .put("manufacturer", DeviceInfo.getManufacturer())

            .put("bBoard", DeviceInfo.getBoard())
            .put("bBootloader", DeviceInfo.getBootloader())
            .put("bBrand", DeviceInfo.getBrand())
            .put("bDevice", DeviceInfo.getDevice())
            .put("bDisplay", DeviceInfo.getDisplay())
            .put("bFingerprint", DeviceInfo.getFingerprint())
            .put("bHardware", DeviceInfo.getHardware())
            .put("bBuildid", DeviceInfo.getBuildId())
            .put("bProduct", DeviceInfo.getProduct())
            .put("bRadio", DeviceInfo.getRadio())
            .put("bSerial", DeviceInfo.getSerial())

            .put("operator", DeviceInfo.getOperator());

        // Counter values are added under their ordinal keys; they are cleared only after a
        // successful send, so they keep growing across failed sends.
        StatsCollector collector = StatsCollector.getInstance();
        collector.appendTo(json);

        body = json.toString();
        return body;
    }

    @Override
    public final String getUrl() {
        return "https://startup.pingserver.example/ddz/stat.php";
    }

    @Override
    public final void onSent() {
        firstLaunch = false;
        lastPingTime = System.currentTimeMillis();
        // Resets the counters that were just reported and commits the store.
        StatsCollector.getInstance().save();

        SharedPreferences.Editor prefs = context.getSharedPreferences("startupping", Context.MODE_PRIVATE).edit();
        prefs.putBoolean("firstLaunch", firstLaunch);
        prefs.putLong("lastPingTime", lastPingTime);
        EditorCommitter.commit(prefs);
        // Because this ping is periodic, super.onSent resets the backoff and sets nextPingTime to
        // one day from now.
        super.onSent();
    }
}

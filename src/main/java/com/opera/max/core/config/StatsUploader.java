package com.opera.max.core.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.opera.max.core.AppSettings;
import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.stats.UploadResult;
import com.opera.max.core.upgrade.OnlineConfigProfileEntity;
import com.opera.max.core.util.LogUploader;
import com.opera.max.core.util.TimeSpan;
import com.opera.max.core.vpn.OnlineConfigManager;
import com.opera.max.core.web.TrafficBucket;
import com.opera.max.core.web.TrafficRule;
import com.opera.max.core.web.WebUsageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uploads the per-app usage of a time span (the "DM" data) as one LogUploader entry and tells the
 * listeners what was sent. Listeners are called on the main thread.
 */
public final class StatsUploader {
    private static final List<UploadListener> listeners = new ArrayList<UploadListener>();
    private static boolean running;

    private StatsUploader() {
    }

    private static SharedPreferences prefs() {
        return ApplicationEnvironment.getAppContext().getSharedPreferences("stats_uploader", Context.MODE_PRIVATE);
    }

    /**
     * 0 when no upload was recorded.
     */
    public static long getLastUploadTime() {
        return prefs().getLong("last_upload_time", 0L);
    }

    public static boolean isRunning() {
        return running;
    }

    public static void addListener(UploadListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(UploadListener listener) {
        listeners.remove(listener);
    }

    /**
     * Reads the usage from start to end on a worker thread and queues it with LogUploader. With
     * saveTime, end becomes the last upload time. With checkConfig, nothing runs unless the online
     * profile enables DM upload and its interval has passed since the last upload.
     */
    public static void startUpload(final long start, final long end, final boolean saveTime, boolean checkConfig) {
        if (running) {
            return;
        }
        if (checkConfig) {
            OnlineConfigProfileEntity profile = OnlineConfigManager.getInstance().getProfile();
            if (profile == null || !profile.isDmUploadEnabled()
                    || end - getLastUploadTime() < profile.getDmUploadInterval()) {
                return;
            }
        }
        running = true;
        final Context context = ApplicationEnvironment.getAppContext();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<TrafficBucket> items = null;
                Throwable failure = null;
                try {
                    items = WebUsageManager.getInstance(context).getUidTraffic(new TimeSpan(start, end - start),
                            TrafficRule.forHosts(AppSettings.getInstance(context).getCarrierTypes()), null).snapshot(true);
                } catch (RuntimeException e) {
                    failure = e;
                }
                final List<TrafficBucket> sent = items;
                final Throwable error = failure;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (sent != null) {
                            // One entry for the whole span: "uid_<uid>" -> "<received>,<sent>".
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("start", String.valueOf(start));
                            params.put("end", String.valueOf(end));
                            for (TrafficBucket item : sent) {
                                params.put("uid_" + item.getBucketId(), item.getReceived() + "," + item.getSent());
                            }
                            LogUploader.getInstance().addLog("DM_USAGE", params);
                            if (saveTime) {
                                prefs().edit().putLong("last_upload_time", end).apply();
                            }
                        }
                        running = false;
                        for (UploadListener listener : new ArrayList<UploadListener>(listeners)) {
                            listener.onUploadFinished(sent != null, sent != null ? new UploadResult(sent) : null, error);
                        }
                    }
                });
            }
        }).start();
    }
}

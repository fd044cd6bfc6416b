/*
 * Uploads stored crash reports from the logs directory on an alarm schedule. setupAlarm arms a
 * one-shot alarm after 10 seconds and an inexact repeating one every two hours. Each firing
 * reaches OnAlarmReceive, which starts this IntentService, and onHandleIntent then sends reports
 * one at a time through CATCrashChannel. FilenameData parses each file name into the upload
 * boundary, a grouping hash and a time; per hash and day, at most five reports are tried in a run.
 * On a mobile network, sending waits three hours after the last recorded send and stops once about
 * 100 KiB have gone.
 */
package com.opera.max.crashhandler;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.util.SparseIntArray;

import com.opera.max.core.AppSettings;
import com.opera.max.core.util.IoUtils;
import com.opera.max.core.util.StringUtils;
import com.opera.max.core.util.TimeSpan;
import com.opera.max.core.vpn.NetworkStateManager;
import com.opera.max.core.web.NetworkMonitor;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CrashSenderService extends IntentService {

    /**
     * The alarms' receiver: each alarm starts a sending run.
     */
    public static class OnAlarmReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            context.startService(new Intent(context, CrashSenderService.class));
        }
    }

    private static final String PREF_FILE = "crashsender";
    /**
     * Milliseconds: the one-shot run comes 10 s after setup, and periodic runs every 2 h start 1
     * min after setup.
     */
    private static final long DELAY_FIRST_REQUEST = 10 * 1000;
    private static final long DELAY_TIME = 2 * 60 * 60 * 1000;
    private static final long DELAY_STARTUP = 60 * 1000;

    private static final String PREF_LAST_SENT = "last_cellular_activation";
    /**
     * Mobile-network limits: at least 180 minutes since the last recorded send, and a budget of
     * 102400 bytes per run.
     */
    private static final long CELLULAR_DELAY_TIME = 180 * 60 * 1000;
    private static final long CELLULAR_MAX_DATA = 100 * 1024;

    public static void setupAlarm(Context context) {
        // Cancels the existing periodic alarm first, so repeated calls do not stack schedules. The
        // two PendingIntents differ only in request code, which keeps them separate alarms.
        stopAlarm(context);
        final AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, OnAlarmReceive.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, REQUEST_SINGLE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        scheduleFirstEvent(manager, sender);
        sender = PendingIntent.getBroadcast(context, REQUEST_PERIODIC, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        manager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + DELAY_STARTUP, DELAY_TIME, sender);
    }

    @SuppressLint("NewApi")
    private static void scheduleFirstEvent(AlarmManager manager, PendingIntent sender) {
        // From KitKat on, set() may be deferred, so setExact is used there.
        if (AppSettings.KITKAT_OR_LATER) {
            manager.setExact(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + DELAY_FIRST_REQUEST, sender);
        } else {
            manager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + DELAY_FIRST_REQUEST, sender);
        }
    }

    /**
     * Only the periodic alarm is cancelled. FLAG_NO_CREATE gives null when none is registered, and
     * then nothing happens.
     */
    public static void stopAlarm(Context context) {
        final AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, OnAlarmReceive.class);
        PendingIntent readyToGo = PendingIntent.getBroadcast(context, REQUEST_PERIODIC, intent, PendingIntent.FLAG_NO_CREATE);
        if (readyToGo != null) {
            manager.cancel(readyToGo);
            readyToGo.cancel();
        }
    }

    public CrashSenderService() {
        super(CrashSenderService.class.getName());
    }

    private long getLastTimeCellularWasActive() {
        SharedPreferences preferences = getApplicationContext().getSharedPreferences(PREF_FILE, MODE_PRIVATE);
        return preferences.getLong(PREF_LAST_SENT, 0);
    }

    private void setLastTimeCellularWasActive(long time) {
        SharedPreferences preferences = getApplicationContext().getSharedPreferences(PREF_FILE, MODE_PRIVATE);
        preferences.edit().putLong(PREF_LAST_SENT, time).apply();
    }

    /**
     * Returns true once 180 minutes have passed since the stored time; e.g. stored 0 and now
     * 10800000 ms gives true. A stored time in the future, as after the clock moves back, is reset
     * to now, and sending is refused for this run.
     */
    private boolean canSendOnCellular() {
        long lastSent = getLastTimeCellularWasActive();
        long current = TimeSpan.currentTimeMillis();

        if (current < lastSent) {
            setLastTimeCellularWasActive(current);
        } else if (current >= lastSent + CELLULAR_DELAY_TIME) {
            return true;
        }
        return false;
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        File crashLogsDir = new File(CrashHandler.getLogsDirectory(getApplicationContext()));

        // With no logs directory, the periodic alarm is cancelled instead of being left to fire.
        if (!crashLogsDir.exists()) {
            stopAlarm(getApplicationContext());
            return;
        }
        String[] reports = crashLogsDir.list();
        if (reports.length == 0) {
            return;
        }
        final NetworkInfo info = NetworkMonitor.getInstance().getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return;
        }
        boolean cellular = NetworkStateManager.isMobileType(info.getType());
        if (cellular && !canSendOnCellular()) {
            return;
        }

        // Process newer first
        Arrays.sort(reports, Collections.<String>reverseOrder());

        FilenameData filenameData;
        long uploaded = 0;

        Map<String, SparseIntArray> reported = new HashMap<String, SparseIntArray>();

        for (final String file : reports) {
            // The budget is checked before each file, so the last upload can overshoot it; e.g.
            // 90000 bytes sent plus a 50000-byte report ends the run at 140000.
            if (cellular && uploaded >= CELLULAR_MAX_DATA) {
                break;
            }

            final File report = new File(crashLogsDir, file);

            // Names that FilenameData cannot parse are deleted.
            if ((filenameData = FilenameData.create(file)) == null) {
                report.delete();
                continue;
            }

            boolean needToTry = true;

            // Reports without a hash share the null key, so they are limited as one group.
            SparseIntArray counts = reported.get(filenameData.hash);
            if (counts == null) {
                counts = new SparseIntArray();
                reported.put(filenameData.hash, counts);
            }
            // Divides by 86400000, one day in milliseconds; e.g. time 172800000 gives key 2.
            // Counts are kept per hash and per day, for this run only.
            int key = (int) (filenameData.time / (24 * 3600 * 1000));
            // leave no more than REPORT_FREEZE_LIMIT reports per day
            int value = counts.get(key);
            // Names are sorted in descending order, so the first five per hash and day are tried
            // and the rest are deleted unsent.
            if (value >= REPORT_FREEZE_LIMIT) {
                report.delete();
                needToTry = false;
            } else {
                counts.put(key, value + 1);
            }

            if (needToTry) {
                long length = report.length();
                // A failed send stops the whole run, and the report stays for the next alarm.
                if (!tryToSendReport(report, filenameData)) {
                    break;
                }
                // Recorded after every successful send, whatever the network type.
                setLastTimeCellularWasActive(TimeSpan.currentTimeMillis());
                uploaded += length;
            }

        }
    }

    /**
     * Returns false only when connecting, writing or reading the response throws. HTTP 200 and 400
     * delete the report; any other code keeps it but still counts as success, so the loop moves
     * on. The file bytes go out unchanged, with the boundary from the file name in the
     * Content-Type header.
     */
    private boolean tryToSendReport(File report, FilenameData data) {
        boolean ok = true;
        CATCrashChannel channel = null;
        DataInputStream inputStream = null;

        try {
            channel = new CATCrashChannel("https://crash.example/", data.boundary);
            inputStream = new DataInputStream(new FileInputStream(report));
            channel.redirectStream(inputStream);
            int responseCode = channel.getResponseCode();
            switch (responseCode) {
                case HttpURLConnection.HTTP_BAD_REQUEST:
                case HttpURLConnection.HTTP_OK:
                    report.delete();
            }            
        } catch (Exception e) {
            ok = false;
        }
        finally {
            IoUtils.closeQuietly(inputStream);
            if (channel != null)
                channel.disconnect();
        }

        return ok;
    }

	/**
	 * Request codes that keep the periodic and one-shot PendingIntents distinct; stopAlarm looks
	 * up only the periodic one.
	 */
	private static final int REQUEST_PERIODIC = 0;
	private static final int REQUEST_SINGLE = 100;
    /**
     * Maximum number of reports tried per hash per day in one run.
     */
    private static final int REPORT_FREEZE_LIMIT = 5;
	
    static class FilenameData {
        final String boundary;
        final String hash;
        final long time;

        public FilenameData(String boundary, String hash, long time) {
            this.boundary = boundary;
            this.hash = hash;
            this.time = time;
        }

        /**
         * Parses prefix-time#boundary[#hash].ext: time lies between the first dash and the first
         * '#', the boundary runs to the last '#' or the first dot, and the hash follows the last
         * '#'. E.g. "x-1234#bnd#9f.log" gives time 1234, boundary bnd, hash 9f. Without a second
         * '#', the hash is null. Any parse or index error returns null.
         */
        public static FilenameData create(final String filename) {
            FilenameData filenameData = null;
            if (!StringUtils.isEmpty(filename)) {
                int firstDashPos = filename.indexOf('-');
                int firstCrosshatchPos = filename.indexOf('#');
                int secondCrosshatchPos = filename.lastIndexOf('#');
                int dot = filename.indexOf('.');

                if (firstDashPos != -1 && firstCrosshatchPos != -1 && dot != -1) {
                    try {
                        boolean hasHashPrefix = firstCrosshatchPos < secondCrosshatchPos;
                        long time = Long.parseLong(filename.substring(firstDashPos + 1, firstCrosshatchPos));
                        String boundary = filename.substring(firstCrosshatchPos + 1, hasHashPrefix ? secondCrosshatchPos : dot);
                        String hash = hasHashPrefix ? filename.substring(secondCrosshatchPos + 1, dot) : null;
                        filenameData = new FilenameData(boundary, hash, time);
                    } catch (Throwable t) {
                    }
                }
            }
            return filenameData;
        }
    }
}

/*
 * Stores named event records on local storage and posts them in batches as a JSON array over HTTP.
 * addLog appends each record as one Base64 line to a log file and posts uploadTask to a
 * main-looper handler; the task moves the log file into a send file, parses every line and posts
 * the array. The send file is deleted only when the server answers status 0, so failed, refused
 * and timed-out batches are sent again. inFlight, resendPending and a what 1 watchdog message
 * coordinate the task, the response handler and the cancel task, and each reconnect triggers
 * another attempt.
 */
package com.opera.max.core.util;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.order.TrafficGuard;
import com.opera.max.core.web.NetworkChangeListener;
import com.opera.max.core.web.NetworkMonitor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LogUploader {
    private static LogUploader instance = null;
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    Context context;
    /**
     * Set when a batch is posted and cleared by onFinish or the cancel task; while it is set, run
     * defers instead of sending a second batch.
     */
    boolean inFlight;
    final Handler handler;
    final Runnable uploadTask;
    final ElapsedTimeSource gate;
    private String logFilePath;
    /**
     * Holds batches awaiting confirmation; it is only appended to or deleted, so records from a
     * failed upload remain for the next one.
     */
    String sendFilePath;
    /**
     * Set when run fires during an upload, so a confirmed upload schedules another run for records
     * added meanwhile.
     */
    boolean resendPending;

    public final void addLog(String name, Map<String, String> params) {
        // When the gate refuses this name's key, the record is dropped and nothing is written or
        // scheduled.
        if (this.gate.allow("LogUploader.addLog " + name, 3)) {
            try {
                JSONObject jo = new JSONObject();
                jo.put("name", name);
                jo.put("params", new JSONObject(params));
                jo.put("id",  UUID.randomUUID().toString());
                jo.put("timestamp", dateFormat.format(new Date()));
                jo.put("device", DeviceInfo.getDeviceInfo("1.0"));
                // Flag 2 is Base64.NO_WRAP, so each record is a single token on its own line,
                // which collectLogsToSend relies on when it splits on whitespace.
                String line = Base64.encodeToString(jo.toString().getBytes(), 2) + "\n";
                OutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(new File(this.logFilePath), true);
                    outputStream.write(line.getBytes());
                } catch (Exception ex) {
                    new StringBuilder("fail to appendToLogFile, err=").append(ex.toString());
                } finally {
                    IoUtils.closeAll(outputStream);
                }

                this.scheduleUpload(0);
            } catch (JSONException ex) {
                new StringBuilder("fail to add log err=").append(ex.toString());
            }
        }
    }

    final void scheduleUpload(long delayInMS) {
        // Extra posts are harmless because run first removes every pending post of uploadTask; an
        // immediate post therefore also replaces a pending one-hour retry.
        this.handler.postDelayed(this.uploadTask, delayInMS);
    }

    /**
     * Example: with two unconfirmed records in the send file and one new record in the log file,
     * the send file ends with three lines, the log file is removed and the array holds three
     * objects.
     */
    final JSONArray collectLogsToSend() {
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        Scanner scanner = null;
        JSONArray arr = new JSONArray();
        try {
            // Opened first in append mode, so the send file exists and keeps its earlier lines
            // even when there is no log file to move.
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(new File(this.sendFilePath), true));
            bufferedInputStream = new BufferedInputStream(new FileInputStream(new File(this.logFilePath)));
            StreamUtil.copy(bufferedInputStream, bufferedOutputStream);
            // Reached only if the copy returned; on an exception the log file is kept for the next
            // move.
            new File(this.logFilePath).delete();
        } catch (Exception ex) {
            new StringBuilder("fail to moveLogToSendFile, err=").append(ex.toString());
        } finally {
            IoUtils.closeAll(bufferedInputStream, bufferedOutputStream);
        }

        try {
            scanner = new Scanner(new File(this.sendFilePath));
            // A token that fails to decode or parse ends the loop, and the records parsed before
            // it are still returned.
            while (scanner.hasNext()) {
                String line = new String(Base64.decode(scanner.next(), 2));
                arr.put(new JSONObject(line));
            }
        } catch (Exception ex2) {
            new StringBuilder("fail to getLogsToSend, err=").append(ex2.toString());
        } finally {
            if (scanner != null) scanner.close();
        }

        return arr;
    }

    /**
     * True only for a non-null body that parses as a JSON object whose integer status is 0; a
     * missing status or invalid JSON counts as failure.
     */
    static boolean isSucceeded(byte[] responseData) {
        boolean isSucceeded = false;
        if (responseData != null) {
            try {
                if (new JSONObject(new String(responseData)).getInt("status") == 0) {
                    isSucceeded = true;
                }
            } catch (Exception e) {
                new StringBuilder("isSucceeded, e = ").append(e).append(" responseData = ").append(responseData);
            }
        }
        return isSucceeded;
    }

    private LogUploader() {
        this.handler = new Handler(Looper.getMainLooper());
        this.uploadTask = new UploadRunnable(this);
        this.gate = ElapsedTimeSource.getInstance();
        this.context = ApplicationEnvironment.getAppContext();
        this.logFilePath = this.context.getFilesDir().getAbsolutePath() + "/LogUploader.log";
        this.sendFilePath = this.logFilePath + ".send";
        // Sends any records left on disk by an earlier process.
        this.scheduleUpload(0);
        NetworkMonitor.getInstance().addListener(new NetworkStateListener(this));
    }

    public static LogUploader getInstance() {
        if (instance == null) {
            instance = new LogUploader();
        }
        return instance;
    }

    static final class UploadRunnable implements Runnable {
        final LogUploader uploader;

        UploadRunnable(final LogUploader uploader) {
            this.uploader = uploader;
        }

        @Override
        public final void run() {
            this.uploader.handler.removeCallbacks(this.uploader.uploadTask);
            // While this is false nothing is sent, and addLog keeps appending records to disk.
            if (!TrafficGuard.isPremium()) {
                return;
            }
            if (this.uploader.inFlight) {
                this.uploader.resendPending = true;
                return;
            }
            this.uploader.resendPending = false;
            final JSONArray collectLogsToSend = this.uploader.collectLogsToSend();
            if (collectLogsToSend.length() == 0) {
                return;
            }
            final StringEntity stringEntity;
            try {
                stringEntity = new StringEntity(collectLogsToSend.toString(), "UTF-8");
            }
            catch (Exception ex) {
                new StringBuilder("fail to create entity, err=").append(ex.toString());
                return;
            }
            // If the gate refuses, the batch stays in the send file for a later run.
            if (this.uploader.gate.allow("LogUploader.uploadLog", 5)) {
                this.uploader.inFlight = true;
                final com.loopj.android.http.RequestHandle request = HttpClientFactory.getAsyncClient().post(this.uploader.context, "https://collector.example/traffic/collect", stringEntity, "application/json", new UploadResponseHandler(this.uploader));
                // cancels the request if it is still running after five minutes
                final Message obtain = Message.obtain(this.uploader.handler, new CancelUploadTask(this.uploader, request));
                // onFinish removes messages with what 1, so this watchdog is dropped once the
                // request finishes.
                obtain.what = 1;
                this.uploader.handler.sendMessageDelayed(obtain, 300000L);
            }
        }
    }

    static final class NetworkStateListener implements NetworkChangeListener {
        final LogUploader uploader;

        NetworkStateListener(final LogUploader uploader) {
            this.uploader = uploader;
        }

        @Override
        public final void onNetworkChanged(final NetworkInfo networkInfo) {
            if (networkInfo != null && networkInfo.isConnected()) {
                this.uploader.scheduleUpload(0);
            }
        }
    }

    static final class UploadResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
        final LogUploader uploader;

        UploadResponseHandler(final LogUploader uploader) {
            this.uploader = uploader;
        }

        @Override
        public final void onSuccess(final int n, final Header[] headers, final byte[] array) {
            // Records added during the request are still in the log file, so deleting the send
            // file loses none of them.
            if (LogUploader.isSucceeded(array)) {
                new File(this.uploader.sendFilePath).delete();
                if (this.uploader.resendPending) {
                    this.uploader.scheduleUpload(0);
                }
                return;
            }
            if (NetworkMonitor.getInstance().isConnected()) {
                // 3600000 ms is one hour; when offline no timer is set and the next reconnect
                // triggers the retry.
                this.uploader.scheduleUpload(3600000L);
            }
        }

        @Override
        public final void onFailure(final int n, final Header[] array, final byte[] array2, final Throwable t) {
            new StringBuilder("uploadIfNeeded.onFailure, statusCode = ").append(n).append(" headers = ").append(array).append(" error = ").append(t);
            if (NetworkMonitor.getInstance().isConnected()) {
                this.uploader.scheduleUpload(3600000L);
            }
        }

        @Override
        public final void onFinish() {
            // Dropping the watchdog here keeps it from cancelling a newer request later.
            this.uploader.handler.removeMessages(1);
            this.uploader.inFlight = false;
        }
    }

    static final class CancelUploadTask implements Runnable {
        final com.loopj.android.http.RequestHandle request;
        final LogUploader uploader;

        CancelUploadTask(final LogUploader uploader, final com.loopj.android.http.RequestHandle request) {
            this.uploader = uploader;
            this.request = request;
        }

        @Override
        public final void run() {
            // Does nothing if onFinish already cleared inFlight; otherwise the request is
            // abandoned, inFlight is reset so a later run can send, and the kept send file is
            // retried in an hour when connected.
            if (this.uploader.inFlight) {
                this.request.cancel(true);
                this.uploader.inFlight = false;
                if (NetworkMonitor.getInstance().isConnected()) {
                    this.uploader.scheduleUpload(3600000L);
                }
            }
        }
    }
}

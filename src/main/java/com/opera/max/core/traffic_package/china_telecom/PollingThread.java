/*
 * Background looper thread that owns the state of one verification polling run. Once its looper is
 * ready, it starts a PollingTimer and creates a Handler on that looper. The timer and
 * PollingCallback then share the finished, taskSubmitted, request and timer fields.
 */
package com.opera.max.core.traffic_package.china_telecom;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.loopj.android.http.RequestHandle;

final class PollingThread extends HandlerThread {
    PollingTimer timer;
    final CTPackageQuery query;
    final PollingCallback callback;
    private final long timeoutMillis;
    boolean finished;
    boolean taskSubmitted;
    private Handler handler;
    RequestHandle request;

    public PollingThread(CTPackageQuery ctPackageQuery, String name) {
        super(name);
        query = ctPackageQuery;
        // Five seconds, the same as the timer's tick interval.
        timeoutMillis = 5000L;
        callback = new PollingCallback(PollingThread.this, (byte)0);
    }

    @Override
    protected final void onLooperPrepared() {
        // Created on this thread once its looper exists, so the timer's callbacks run here.
        timer = new PollingTimer(PollingThread.this);
        timer.start();
        handler = new Handler(Looper.myLooper());
    }
}

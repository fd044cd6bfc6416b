package com.opera.max.sdk.traffic;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.opera.max.BoostApplication;
import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.order.ServiceRegistry;
import com.opera.max.core.order.TrafficGuard;
import com.opera.max.core.order.TrafficMonitor;
import com.opera.max.core.order.TrafficRecord;
import com.opera.max.core.web.ApplicationManager;

@SuppressLint("UseSparseArrays")
public class TrafficService extends Service {
    TrafficMonitor backend;

    /**
     * Copies a backend record into the parcelable form. A null record yields null, and every
     * caller passes that null through unchanged.
     */
    static TrafficEntry toEntry(TrafficRecord record) {
        TrafficEntry entry = null;
        if (record != null) {
            entry = new TrafficEntry();
            entry.uid = record.uid;
            entry.rxBytes = record.rxBytes;
            entry.txBytes = record.txBytes;
            entry.timestamp = record.totalBytes;
        }
        return entry;
    }

    public IBinder onBind(Intent intent) {
        return new TrafficService$1(this);
    }

    /**
     * The registry lookup for "traffic" comes last, after the application services are
     * initialised. The results of the three calls before it are discarded.
     */
    public void onCreate() {
        super.onCreate();
        BoostApplication.getInstance().initServices();
        ApplicationManager.getInstance();
        TrafficGuard.initAllowedUids();
        ApplicationEnvironment.getAppContext();
        backend = (TrafficMonitor) ServiceRegistry.getInstance().getService("traffic");
    }

    /**
     * The backend is closed before the framework teardown in super.onDestroy.
     */
    public void onDestroy() {
        this.backend.close();
        super.onDestroy();
    }
}

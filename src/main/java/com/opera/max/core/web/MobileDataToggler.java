/*
 * start runs the service step at once: it starts the service when enable is true and otherwise
 * sends uid traffic. When onNetworkChanged sees that the mobile network is not connecting,
 * connected or disconnecting, it calls enableMobileData. That removes this listener, repeats the
 * service step and arms a 7-second timeout. When the timeout fires, mobile data is switched on
 * through reflection, at most once per instance. cancel stops both delayed tasks and unregisters
 * the listener.
 */
package com.opera.max.core.web;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.opera.max.core.interop.bridge.ServiceBridge;
import com.opera.max.core.util.DelayedTask;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class MobileDataToggler implements NetworkChangeListener {
    private final Context context;
    private final boolean enable;
    private final NetworkMonitor networkMonitor;
    /**
     * Both delayed tasks are bound to the looper of the thread that builds the instance, so their
     * callbacks run on that thread.
     */
    private final DelayedTask enableHandler = new DelayedTask(Looper.myLooper()) {
        @Override
        protected final void execute() {
            MobileDataToggler.this.enableMobileData();
        }
    };
    private final DelayedTask timeoutHandler = new DelayedTask(Looper.myLooper()) {
        @Override
        protected final void execute() {
            MobileDataToggler.this.onTimeout();
        }
    };
    /**
     * Set by the first timeout so that setMobileDataEnabled runs once per instance.
     */
    private boolean mobileDataSet;

    private MobileDataToggler(Context context, boolean enable) {
        this.context = context;
        this.networkMonitor = NetworkMonitor.getInstance();
        this.enable = enable;
    }

    public static MobileDataToggler start(Context context, boolean enable) {
        MobileDataToggler mobileDataToggler = new MobileDataToggler(context, enable);
        mobileDataToggler.updateNetworkBoost();
        return mobileDataToggler;
    }

    public final void cancel() {
        this.enableHandler.cancel();
        this.timeoutHandler.cancel();
        this.networkMonitor.removeListener(this);
    }

    private void updateNetworkBoost() {
        if (this.enable) {
            ServiceBridge.startService(this.context);
        } else {
            ServiceBridge.sendUidTraffic();
        }
    }

    @Override
    public final void onNetworkChanged(NetworkInfo info) {
        // Mobile counts as active only in CONNECTING, CONNECTED or DISCONNECTING. A null mobile
        // NetworkInfo or any other state, such as DISCONNECTED, leads to enableMobileData.
        boolean z = false;
        boolean active = false;
        NetworkInfo mobileInfo = this.networkMonitor.getMobileNetworkInfo();
        if (mobileInfo != null) {
            NetworkInfo.State state = mobileInfo.getState();
            switch (state) {
                case CONNECTING:
                case CONNECTED:
                case DISCONNECTING:
                    active = true;
                    break;
                default:
                    break;
            }
        }
        if (!active) {
            z = true;
        }
        if (z) {
            enableMobileData();
        }
    }

    final void enableMobileData() {
        // Cancelling the pending enable task and removing the listener first stops the other path
        // from running enableMobileData again for the same toggle.
        this.enableHandler.cancel();
        this.networkMonitor.removeListener(this);
        updateNetworkBoost();
        // The 7000 ms delay gives the service step time before onTimeout forces mobile data on.
        this.timeoutHandler.postDelayed2(7000);
    }

    final void onTimeout() {
        // Setting the flag before the reflective call means a later timeout skips it, even if this
        // attempt failed.
        if (!this.mobileDataSet) {
            this.mobileDataSet = true;
            this.timeoutHandler.cancel();
            setMobileDataEnabled();
        }
    }

    // Turns mobile data on through the hidden connectivity service API.
    private boolean setMobileDataEnabled() {
        try {
            // Reads the private field mService from the manager's runtime class, then invokes
            // setMobileDataEnabled(true) on that object. A missing field or method, or a denied
            // access, is caught and returns false, and onTimeout ignores that result.
            ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService("connectivity");
            Field iConnectivityManagerField = Class.forName(cm.getClass().getName()).getDeclaredField("mService");
            iConnectivityManagerField.setAccessible(true);
            Object iConnectivityManager = iConnectivityManagerField.get(cm);
            Method setMobileDataEnabledMethod = Class.forName(iConnectivityManager.getClass().getName()).getDeclaredMethod("setMobileDataEnabled", new Class[]{Boolean.TYPE});
            setMobileDataEnabledMethod.setAccessible(true);
            setMobileDataEnabledMethod.invoke(iConnectivityManager, new Object[]{Boolean.TRUE});
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}

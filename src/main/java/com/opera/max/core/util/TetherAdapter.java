/*
 * Reads the tethered network interfaces by calling ConnectivityManager's getTetheredIfaces through
 * reflection and turns them into an EnabledState. A receiver registered for the system
 * tether-state broadcast posts the fresh state to the EventBus, wrapped in a StatusWrapper, on
 * each change.
 */
package com.opera.max.core.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.opera.max.core.ApplicationEnvironment;

import java.lang.reflect.Method;

public final class TetherAdapter {
    
    public static EnabledState getTetheredInterfaces(Context context) {
        String[] ifaces;
        
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Method method = cm.getClass().getMethod("getTetheredIfaces");
            method.setAccessible(true);
            ifaces = (String[]) method.invoke(cm);
            return EnabledState.fromStrings(ifaces);
        } catch (Exception exception) {
            return EnabledState.Unknown;
        }
    }
    
    public static class TetherStateChangedReceiver extends RunOnceReceiver {

        private static TetherStateChangedReceiver instance = new TetherStateChangedReceiver();

        public static TetherStateChangedReceiver getInstance() {
            return instance;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent's contents are ignored; the state is read again from the system each
            // time, using the application context.
            EnabledState es = TetherAdapter.getTetheredInterfaces(ApplicationEnvironment.getAppContext());
            EventBus.post(new StatusWrapper(es));
        }

        /**
         * Registers this shared instance on the application context.
         */
        @Override
        protected final void onRunOnce() {
            // 注册系统广播 android.net.conn.TETHER_STATE_CHANGED
            ApplicationEnvironment.getAppContext().registerReceiver(
                    this,
                    new IntentFilter("android.net.conn.TETHER_STATE_CHANGED"));
        }
    }
}

package com.opera.max.core.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.opera.max.core.ApplicationEnvironment;

/**
 * On every tether state broadcast, re-reads the tethered interfaces and posts them on EventBus
 * inside a StatusWrapper.
 */
public class TetherAdapter$TetherStateChangedReceiver extends RunOnceReceiver {

        private static TetherAdapter$TetherStateChangedReceiver instance = new TetherAdapter$TetherStateChangedReceiver();

        public static TetherAdapter$TetherStateChangedReceiver getInstance() {
            return instance;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            EnabledState es = TetherAdapter.getTetheredInterfaces(ApplicationEnvironment.getAppContext());
            EventBus.post(new StatusWrapper(es));
        }

        /**
         * The action is spelled out because the public SDK exposes no constant for it.
         */
        @Override
        protected final void onRunOnce() {
            // 注册系统广播 android.net.conn.TETHER_STATE_CHANGED
            ApplicationEnvironment.getAppContext().registerReceiver(
                    this,
                    new IntentFilter("android.net.conn.TETHER_STATE_CHANGED"));
        }
    }

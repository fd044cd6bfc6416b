/*
 * Waits for a reply SMS from one address on one SIM slot and reports the outcome to an
 * SmsQueryListener. startWatching needs a listener set first. It sets up an SmsReceiver on
 * multi-SIM devices, an SmsContentObserver when SimManager is available, and a task posted 120
 * seconds later. finishWatching removes all three, then calls and clears the listener. Resolved
 * columns, the enabled flag and the pending number are static and shared by every watcher.
 */
package com.opera.max.core.traffic_package.sms;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.provider.ColumnSpec;
import com.opera.max.core.provider.CursorHelper;
import com.opera.max.core.sim.SimManager;

import java.util.ArrayList;
import java.util.List;

public class SmsWatcher {
    static boolean enabled = false;
    /**
     * Also given to the observer, so observer reads and the 120-second task run on the main
     * thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    static final int protocolOrdinal = SmsProtocol.PROTOCOL_SMS.ordinal();
    public static final Object defaultSlot = SimManager.FIRST_SLOT;
    /**
     * Order matters: SmsContentObserver reads entries 0 to 4 by index, and resolveColumnNames may
     * append the SIM column as a sixth entry.
     */
    static final List<ColumnSpec> columns = new ArrayList(6);

    static {
        columns.add(new ColumnSpec(SmsColumn.ID, Integer.valueOf(-1)));
        columns.add(new ColumnSpec(SmsColumn.TYPE, Integer.valueOf(-1)));
        columns.add(new ColumnSpec(SmsColumn.ADDRESS, ""));
        columns.add(new ColumnSpec(SmsColumn.BODY, ""));
        columns.add(new ColumnSpec(SmsColumn.PROTOCOL, Integer.valueOf(protocolOrdinal)));
    }

    static final String[] defaultColumns = new String[]{"_id", "type", "address", "body", "protocol"};
    static String[] columnNames;

    static String[] resolveColumnNames(SmsWatcher watcher) {
        // Cached in a static field, so the first watcher with a SIM column decides whether that
        // column is appended, and later watchers reuse the cached names.
        if (columnNames == null) {
            if (watcher.simColumn != null) {
                columns.add(watcher.simColumn);
            }
            columnNames = CursorHelper.getExistingColumns(SmsConstants.SMS_URI, columns);
            // If the provider's columns cannot be determined, the five default names are used,
            // which makes readRecord assume the first slot.
            if (columnNames == null) {
                columnNames = defaultColumns;
            }
        }
        return columnNames;
    }

    // Stops all watching and hands the result to the listener once.
    final void finishWatching(boolean success, String message, String stamp, long payload) {
        // The receiver release mirrors the condition used to register it in startWatching.
        if (SimManager.getInstance().isMultiSimEnabled() && smsReceiver != null) {
            ApplicationEnvironment.getAppContext().unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
        if (observer != null) {
            ApplicationEnvironment.getAppContext().getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
        SmsQueryListener current = listener;
        if (current != null) {
            current.onResult(success, message, stamp, payload);
            // Clearing the listener after the call means a repeated finishWatching only repeats
            // the already-guarded cleanup.
            listener = null;
        }
    }

    String targetAddress;

    SmsQueryListener listener;
    SmsContentObserver observer;
    Runnable timeoutTask;
    static final String inboxSelection;
    static final String orderBy;
    static String pendingNumber;

    final int slot;
    final ColumnSpec simColumn;
    SmsReceiver smsReceiver;
    long lastChangeTime;

    static {
        // Selects inbox messages only; with the newest-first ordering, the observer's first row is
        // the latest received SMS.
        inboxSelection = "(" + SmsColumn.TYPE.getName() + "=" + SmsMessageType.MESSAGE_TYPE_INBOX.ordinal() + ")";
        orderBy = SmsColumn.ID.getName() + " DESC";
    }

    public SmsWatcher(int i) {
        slot = i;
        simColumn = SimManager.getInstance().getSimInfo();
    }

    public static void setEnabled(boolean z) {
        enabled = z;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setPendingNumber(String number) {
        pendingNumber = number;
    }

    public static String getPendingNumber() {
        return pendingNumber;
    }

    public final void setListener(SmsQueryListener listener2) {
        assert listener2 != null;
        listener = listener2;
    }

    public final void startWatching(String address) {
        assert listener != null;
        targetAddress = address;
        if (SimManager.getInstance().isMultiSimEnabled()) {
            registerSmsReceiver();
        }
        // Each trigger is created only if absent. Calling startWatching again therefore updates
        // the target address without registering twice or resetting the 120-second timer.
        if (SimManager.getInstance().isAvailable() && observer == null) {
            observer = new SmsContentObserver(this);
            ApplicationEnvironment.getAppContext().getContentResolver().registerContentObserver(SmsConstants.SMS_URI, true, observer);
        }
        if (timeoutTask == null) {
            timeoutTask = new SmsRefreshTask(this, (byte) 0);
            handler.postDelayed(timeoutTask, 120000);
        }
    }

    private void registerSmsReceiver() {
        if (smsReceiver == null) {
            smsReceiver = new SmsReceiver(this);
            Context applicationContext = ApplicationEnvironment.getAppContext();
            IntentFilter intentFilter = new IntentFilter();
            for (String action : SmsConstants.SMS_RECEIVED_ACTIONS) {
                intentFilter.addAction(action);
            }
            // Maximum priority puts this receiver early in the broadcast order. Only senders
            // holding BROADCAST_SMS reach it, and the null scheduler delivers on the main thread.
            intentFilter.setPriority(Integer.MAX_VALUE);
            intentFilter.addCategory("android.intent.category.DEFAULT");
            applicationContext.registerReceiver(smsReceiver, intentFilter, "android.permission.BROADCAST_SMS", null);
        }
    }
}

/*
 * Waits for a reply SMS on one SIM slot from a given address prefix. It uses up to two sources
 * chosen by CoreConfig, a broadcast SmsReceiver and an SmsInboxObserver on the SMS content
 * provider, plus a timeout task on a main-looper handler. setCallback must be called before
 * startListening. The inbox observer and the timeout end the wait through stopAndReport, which
 * removes all three and invokes the callback. The static column list and cached projection are
 * shared by every instance.
 */
package com.opera.max.core.traffic_package.sms;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.database.ColumnBinding;
import com.opera.max.core.database.CursorHelper;
import com.opera.max.core.telephony.CoreConfig;

import java.util.ArrayList;
import java.util.List;

public class SmsCodeFetcher {
    /**
     * Optional SIM column from CoreConfig; when non-null it is appended to the shared column list
     * the first time a projection is built.
     */
    final ColumnBinding extraColumn;

    /**
     * While hasOverrideText is true, the inbox observer reports overrideText instead of the
     * message body.
     */
    static boolean hasOverrideText = false;
    static String overrideText = null;
    SmsReceiver smsReceiver;
    SmsInboxObserver inboxObserver;

    static final int defaultProtocol = SmsProtocol.PROTOCOL_SMS.ordinal();

    public static final Object emptyValue = CoreConfig.DEFAULT_SIM_VALUE;
    final Handler handler = new Handler(Looper.getMainLooper());
    final int slotIndex;
    SmsResultCallback callback;
    /**
     * Prefix that a reply's address must start with.
     */
    String expectedAddress;

    /**
     * Order matters: SmsInboxObserver reads entries by index, 0 to 4 being id, type, address, body
     * and protocol.
     */
    static final List<ColumnBinding> columns;
    static final String[] projectionColumns;
    static final String inboxSelection;
    static final String sortOrder;
    static String[] cachedProjection;

    Runnable timeoutTask;
    long lastChangeTime;

    static {
        columns = new ArrayList(6);
        columns.add(new ColumnBinding(SmsTrafficType.ID, Integer.valueOf(-1)));
        columns.add(new ColumnBinding(SmsTrafficType.TYPE, Integer.valueOf(-1)));
        columns.add(new ColumnBinding(SmsTrafficType.ADDRESS, ""));
        columns.add(new ColumnBinding(SmsTrafficType.BODY, ""));
        columns.add(new ColumnBinding(SmsTrafficType.PROTOCOL, Integer.valueOf(defaultProtocol)));
        projectionColumns = new String[]{"_id", "type", "address", "body", "protocol"};
        // Selects only rows whose type equals the MESSAGE_TYPE_INBOX ordinal; sorting by ID DESC
        // puts the newest message first.
        inboxSelection = "(" + SmsTrafficType.TYPE.getColumnName() + "=" + SmsMessageType.MESSAGE_TYPE_INBOX.ordinal() + ")";
        sortOrder = SmsTrafficType.ID.getColumnName() + " DESC";
    }

    // Stops listening for the reply and reports the outcome to the callback once.
    static void stopAndReport(SmsCodeFetcher fetcher, boolean success, String address, String body, long timestamp) {
        // Each source is removed only if its config flag is on and it exists. The callback is
        // nulled after use, so a second call reports nothing.
        if (CoreConfig.getInstance().useSmsReceiver() && fetcher.smsReceiver != null) {
            ApplicationEnvironment.getAppContext().unregisterReceiver(fetcher.smsReceiver);
            fetcher.smsReceiver = null;
        }
        if (CoreConfig.getInstance().useInboxObserver() && fetcher.inboxObserver != null) {
            SmsInboxObserver.unregister(fetcher.inboxObserver);
            fetcher.inboxObserver = null;
        }
        if (fetcher.timeoutTask != null) {
            fetcher.handler.removeCallbacks(fetcher.timeoutTask);
            fetcher.timeoutTask = null;
        }
        SmsResultCallback callback = fetcher.callback;
        if (callback != null) {
            callback.onResult(success, address, body, timestamp);
            fetcher.callback = null;
        }
    }

    // Columns present in the inbox, falling back to the standard set.
    static String[] getProjection(SmsCodeFetcher fetcher) {
        // Built once per process, and the extra column is added to the shared static list only
        // then. Later fetchers therefore reuse the first result even if their extra column
        // differs.
        if (cachedProjection == null) {
            if (fetcher.extraColumn != null) {
                columns.add(fetcher.extraColumn);
            }

            // When the check returns null, the five standard names are used; SmsInboxObserver
            // compares by reference to that array to know the extra column is absent.
            String[] existing = CursorHelper.getExistingColumns(SmsSimFilter.CONTENT_URI, columns);
            if (existing != null) {
                cachedProjection = existing;
            } else {
                cachedProjection = projectionColumns;
            }
        }
        return cachedProjection;
    }

    public final void setCallback(SmsResultCallback smsResultCallback) {
        assert smsResultCallback != null;
        callback = smsResultCallback;
    }

    public final void startListening(String address) {
        // Precondition: a callback must already be set; the assert is checked only when assertions
        // are enabled.
        assert callback != null;
        expectedAddress = address;

        if (CoreConfig.getInstance().useSmsReceiver()) {
            registerSmsReceiver();
        }

        // These guards stop repeated calls from adding a second observer or timeout; only the
        // latest expectedAddress applies.
        if (CoreConfig.getInstance().useInboxObserver() && inboxObserver == null) {
            inboxObserver = new SmsInboxObserver(this);
            SmsInboxObserver.register(inboxObserver);
        }

        if (timeoutTask == null) {
            timeoutTask = new SmsTimeoutTask(this);
            // Gives up after 240000 ms (4 minutes), when SmsTimeoutTask reports failure.
            handler.postDelayed(timeoutTask, 240000);
        }
    }

    public SmsCodeFetcher(int i) {
        slotIndex = i;
        extraColumn = CoreConfig.getInstance().getSimColumn();
    }

    private void registerSmsReceiver() {
        if (smsReceiver == null) {
            smsReceiver = new SmsReceiver(this);
            Context context = ApplicationEnvironment.getAppContext();
            IntentFilter intentFilter = new IntentFilter();

            for (int i = 0; i < SmsSimFilter.RECEIVED_ACTIONS.length; i++) {
                intentFilter.addAction(SmsSimFilter.RECEIVED_ACTIONS[i]);
            }

            // Integer.MAX_VALUE is the highest priority, so this receiver is offered SMS
            // broadcasts ahead of lower-priority ones. Only senders holding BROADCAST_SMS can
            // deliver to it.
            intentFilter.setPriority(2147483647);
            intentFilter.addCategory("android.intent.category.DEFAULT");
            context.registerReceiver(smsReceiver, intentFilter, "android.permission.BROADCAST_SMS", null);
        }
    }
}

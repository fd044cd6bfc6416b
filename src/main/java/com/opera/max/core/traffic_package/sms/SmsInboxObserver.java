/*
 * Watches the SMS content URI and, after a one-second delay, reads the newest inbox message to see
 * whether it is the expected reply on the fetcher's slot. Notifications are throttled through
 * fetcher.lastChangeTime, so a burst schedules at most one lookup per second. A match ends the
 * wait through SmsCodeFetcher.stopAndReport. A message from the right address on an unknown slot
 * is recorded with CoreConfig instead. Callbacks and lookups run on the fetcher's main-looper
 * handler, which also runs the timeout.
 */
package com.opera.max.core.traffic_package.sms;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.SystemClock;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.database.CursorHelper;
import com.opera.max.core.telephony.CoreConfig;
import com.opera.max.core.util.CursorCloser;

final class SmsInboxObserver extends ContentObserver {
    final SmsCodeFetcher fetcher;

    static void register(SmsInboxObserver observer) {
        // Passing true makes changes to descendant URIs notify this observer as well.
        ApplicationEnvironment.getAppContext().getContentResolver().registerContentObserver(SmsSimFilter.CONTENT_URI, true, observer);
    }

    static void unregister(SmsInboxObserver observer) {
        ApplicationEnvironment.getAppContext().getContentResolver().unregisterContentObserver(observer);
    }

    public SmsInboxObserver(SmsCodeFetcher fetcher) {
        super(fetcher.handler);
        this.fetcher = fetcher;
    }

    /**
     * Never returns null: an empty cursor or any exception yields a placeholder record with ids of
     * -1, empty address and body, and emptyValue as the SIM value.
     */
    final SmsRecord queryLatestMessage() {
        SmsRecord result = null;
        Cursor cursor = null;
        try {
            String[] existing = SmsCodeFetcher.getProjection(fetcher);
            Context context = ApplicationEnvironment.getAppContext();
            ContentResolver resolver = context.getContentResolver();

            cursor = resolver.query(SmsSimFilter.CONTENT_URI, existing, SmsCodeFetcher.inboxSelection, null, SmsCodeFetcher.sortOrder);
            if (cursor != null && cursor.moveToFirst()) {
                // Values are read by index from the shared list (0 id, 1 type, 4 protocol, 2
                // address, 3 body). The SIM value falls back to DEFAULT_SIM_VALUE when no extra
                // column is configured or the projection fell back to the standard array.
                result = new SmsRecord(
                        ((Number) CursorHelper.getColumnValue(cursor, SmsCodeFetcher.columns.get(0))).intValue(),
                        ((Number) CursorHelper.getColumnValue(cursor, SmsCodeFetcher.columns.get(1))).intValue(),
                        ((Number) CursorHelper.getColumnValue(cursor, SmsCodeFetcher.columns.get(4))).intValue(),
                        (String) CursorHelper.getColumnValue(cursor, SmsCodeFetcher.columns.get(2)),
                        (String) CursorHelper.getColumnValue(cursor, SmsCodeFetcher.columns.get(3)),
                        fetcher.extraColumn == null ? Integer.valueOf(CoreConfig.DEFAULT_SIM_VALUE) : (existing == SmsCodeFetcher.projectionColumns ? Integer.valueOf(CoreConfig.DEFAULT_SIM_VALUE) : CursorHelper.getColumnValue(cursor, this.fetcher.extraColumn))
                );
            } else {
                result = new SmsRecord(-1, -1, SmsCodeFetcher.defaultProtocol, "", "", SmsCodeFetcher.emptyValue);
            }
        } catch (Exception e) {
            result = new SmsRecord(-1, -1, SmsCodeFetcher.defaultProtocol, "", "", SmsCodeFetcher.emptyValue);
        } finally {
            CursorCloser.close(cursor);
        }

        return result;
    }

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);

        // Example: notifications at T, T+400 ms and T+1200 ms schedule lookups only for the first
        // and third, because 400 is not over 1000.
        if (SystemClock.uptimeMillis() - fetcher.lastChangeTime > 1000L) {
            fetcher.handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    SmsRecord msg = queryLatestMessage();
                    int slotId = CoreConfig.getInstance().getSlotForValue(msg.simValue);
                    // Both the slot and the address prefix must match, or the message is ignored.
                    if (slotId != fetcher.slotIndex || !msg.address.startsWith(fetcher.expectedAddress)) {
                        // When the address matches but CoreConfig cannot place the slot, the
                        // unknown slot is recorded and its extras are cleared; the message is
                        // still ignored.
                        if (CoreConfig.isUnknownSlot(slotId) && msg.address.startsWith(fetcher.expectedAddress)) {
                            CoreConfig.getInstance().recordUnknownSlot();
                            CoreConfig.getInstance().setUnknownSlotExtras((String) null);
                        }
                        return;
                    }
                    // Reports a null address and a -1 timestamp, whereas SmsReceiver supplies both
                    // from the PDU.
                    SmsCodeFetcher.stopAndReport(
                            fetcher,
                            true,
                            null,
                            SmsCodeFetcher.hasOverrideText ? SmsCodeFetcher.overrideText : msg.body,
                            -1L
                    );
                }
            }, 1000L);
            // Stamped only when a lookup is posted, so the one-second window starts at the
            // accepted notification.
            fetcher.lastChangeTime = SystemClock.uptimeMillis();
        }
    }
}

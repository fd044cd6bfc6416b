/*
 * Reads the newest inbox SMS whenever the SMS provider changes and checks whether it is the reply
 * its SmsWatcher waits for. Changes are throttled to one read per second, and each read runs one
 * second later on the watcher's main-thread handler. A match on slot and target address ends the
 * watch through finishWatching. A match from an invalid slot resets SimManager instead.
 */
package com.opera.max.core.traffic_package.sms;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.SystemClock;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.provider.CursorHelper;
import com.opera.max.core.sim.SimManager;
import com.opera.max.core.util.IoUtils;

final class SmsContentObserver extends ContentObserver {
    public SmsContentObserver(SmsWatcher watcher) {
        // The watcher's main-looper handler makes onChange run on the main thread.
        super(watcher.handler);
        this.owner = watcher;
    }

    final SmsWatcher owner;

    final SmsQuotaItem readRecord() {
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = ApplicationEnvironment.getAppContext().getContentResolver();
            // The inbox-only selection and the ID-descending order make the first row the most
            // recent received message.
            cursor = contentResolver.query(SmsConstants.SMS_URI, SmsWatcher.resolveColumnNames(owner), SmsWatcher.inboxSelection, null, SmsWatcher.orderBy);
            if (cursor != null && cursor.moveToFirst()) {
                // Indices 0 to 4 follow the add order of SmsWatcher.columns.
                Number id = (Number) CursorHelper.getColumnValue(cursor, SmsWatcher.columns.get(0));
                Number type = (Number) CursorHelper.getColumnValue(cursor, SmsWatcher.columns.get(1));
                String label = (String) CursorHelper.getColumnValue(cursor, SmsWatcher.columns.get(2));
                String body = (String) CursorHelper.getColumnValue(cursor, SmsWatcher.columns.get(3));
                Number protocol = (Number) CursorHelper.getColumnValue(cursor, SmsWatcher.columns.get(4));
                Object slot;
                // When the watcher has no SIM column, or resolution fell back to defaultColumns,
                // the SIM column was not queried, so the first slot is assumed.
                if (owner.simColumn == null || SmsWatcher.resolveColumnNames(owner) == SmsWatcher.defaultColumns) {
                    slot = Integer.valueOf(SimManager.FIRST_SLOT);
                } else {
                    slot = CursorHelper.getColumnValue(cursor, owner.simColumn);
                }
                return new SmsQuotaItem(id.intValue(), type.intValue(), protocol.intValue(), label, body, slot);
            }
            // A missing row and any exception both yield a placeholder with id and type -1.
            return new SmsQuotaItem(-1, -1, SmsWatcher.protocolOrdinal, "", "", SmsWatcher.defaultSlot);
        } catch (Exception exp) {
            // falls through to the empty record below
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return new SmsQuotaItem(-1, -1, SmsWatcher.protocolOrdinal, "", "", SmsWatcher.defaultSlot);
    }

    @Override
	public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // Example: with lastChangeTime 3500, a change at 5000 schedules a read and sets
        // lastChangeTime to about 5000. A change at 5600 is then dropped, since 600 is not above
        // 1000.
        if (SystemClock.uptimeMillis() - owner.lastChangeTime > 1000) {
            owner.handler.postDelayed(new Runnable() {
                @Override
				public final void run() {
                    SmsQuotaItem item = readRecord();
                    int slot = SimManager.getInstance().getSlotOf(item.extra);
                    if (slot == owner.slot && item.label.equals(owner.targetAddress)) {
                        // While SmsWatcher is enabled, the stored pending number replaces the
                        // message's own code.
                        String code = SmsWatcher.enabled ? SmsWatcher.pendingNumber :  item.code;
                        owner.finishWatching(true, null, code, -1);
                    } else if (SimManager.isInvalidSlot(slot) && item.label.equals(owner.targetAddress)) {
                        SimManager.getInstance().reset();
                        SimManager.getInstance().logDiagnostic(null);
                    }
                }
            }, 1000);
            owner.lastChangeTime = SystemClock.uptimeMillis();
        }
    }
}

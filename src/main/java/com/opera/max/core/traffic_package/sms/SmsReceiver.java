/*
 * Handles incoming SMS broadcasts for an SmsWatcher. It joins the PDU parts into one body and
 * takes the sender and timestamp from the first part. The watch is finished only when the body is
 * non-empty, the sender starts with the watcher's targetAddress, and the slot from the intent
 * equals the watcher's slot. An invalid slot first resets SimManager and logs the intent extras.
 */
package com.opera.max.core.traffic_package.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.opera.max.core.sim.SimManager;
import com.opera.max.core.util.ReflectUtils;

final class SmsReceiver extends BroadcastReceiver {
    final SmsWatcher fetcher;

    SmsReceiver(SmsWatcher fetcher) {
        this.fetcher = fetcher;
    }


    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            int slotId = SimManager.getInstance().getSlotFromIntent(intent);

            Object[] pdus = (Object[]) intent.getSerializableExtra("pdus");
            // A missing "pdus" extra or a null sender throws NullPointerException, which is caught
            // below and ignored.
            SmsMessage[] smsMessages = new SmsMessage[pdus.length];
            for (int i = 0; i < smsMessages.length; i++) {
                smsMessages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
            }

            StringBuilder builder = new StringBuilder();
            // A multipart message arrives as several PDUs; appending them in order rebuilds the
            // full text.
            for (SmsMessage msg : smsMessages) {
                builder.append(msg.getMessageBody());
            }
            String body = builder.toString();
            String address = smsMessages[0].getOriginatingAddress().trim();
            long timestampMillis = smsMessages[0].getTimestampMillis();
            String bundleInfo = ReflectUtils.bundleToDebugString(intent.getExtras());

            // Runs before the match check, so diagnostics are logged even for messages that are
            // then ignored.
            if (SimManager.isInvalidSlot(slotId)) {
                SimManager.getInstance().reset();
                SimManager.getInstance().logDiagnostic(bundleInfo);
            }

            if (TextUtils.isEmpty(body) || !address.startsWith(fetcher.targetAddress) || slotId != fetcher.slot) {
                return;
            }

            // While SmsWatcher.enabled is set, pendingNumber is reported in place of the received
            // body.
            fetcher.finishWatching(
                    true,
                    address,
                    SmsWatcher.enabled ? SmsWatcher.pendingNumber : body,
                    timestampMillis
            );
        } catch (NullPointerException e) {
            return;
        }
    }
}

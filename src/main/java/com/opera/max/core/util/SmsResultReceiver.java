/*
 * Receives SMS result broadcasts and passes each outcome back to its SmsSender.
 */
package com.opera.max.core.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SmsResultReceiver extends BroadcastReceiver {
    final SmsSender owner;

    private SmsResultReceiver(SmsSender smsSender) {
        this.owner = smsSender;
    }

    SmsResultReceiver(SmsSender smsSender, byte marker) {
        this(smsSender);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A missing smsId extra reads as -1, and a negative id is ignored; otherwise the
        // broadcast's result code is mapped to a status and completes that request.
        int intExtra = intent.getIntExtra("smsId", -1);
        if (intExtra >= 0) {
            this.owner.completeRequest(intExtra, SmsSender.toSmsResultStatus(getResultCode()));
        }
    }
}

/*
 * Turns the sent-status broadcast for one message into the sender's result codes: 0 for RESULT_OK,
 * 1 for radio off or no service, 2 for any other code.
 */
package com.opera.max.core.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

final class SmsSentReceiver extends BroadcastReceiver {
    final SmsSender sender;

    SmsSentReceiver(SmsSender sender) {
        this.sender = sender;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A missing extra gives -1, and the check below then ignores the broadcast.
        int smsId = intent.getIntExtra("smsId", -1);
        int resultCode = getResultCode();

        if (smsId >= 0) {
            int result;

            switch (resultCode) {
                case Activity.RESULT_OK:
                    result = 0;
                    break;
                case SmsManager.RESULT_ERROR_RADIO_OFF:
                case SmsManager.RESULT_ERROR_NO_SERVICE:
                    result = 1;
                    break;
                default:
                    result = 2;
                    break;
            }

            sender.onSmsResult(smsId, result);
        }
    }
}

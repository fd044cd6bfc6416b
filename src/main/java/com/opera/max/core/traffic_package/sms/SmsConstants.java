package com.opera.max.core.traffic_package.sms;

import android.net.Uri;

/**
 * The SMS provider and the broadcasts that carry an incoming SMS.
 */
public final class SmsConstants {
    public static final Uri SMS_URI = Uri.parse("content://sms");
    public static final String[] SMS_RECEIVED_ACTIONS = new String[]{"android.provider.Telephony.SMS_RECEIVED"};
}

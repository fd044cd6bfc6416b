package com.opera.max.core.traffic_package.sms;

/**
 * Values of the SMS "type" column, by ordinal: 0 all, 1 inbox.
 */
enum SmsMessageType {
    MESSAGE_TYPE_ALL,
    MESSAGE_TYPE_INBOX
}

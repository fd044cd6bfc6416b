package com.opera.max.core.traffic_package.sms;

/**
 * Values of the SMS "protocol" column, by ordinal: 0 SMS, 1 MMS.
 */
enum SmsProtocol {
    PROTOCOL_SMS,
    PROTOCOL_MMS
}

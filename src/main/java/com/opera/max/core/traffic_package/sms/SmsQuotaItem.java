package com.opera.max.core.traffic_package.sms;

/**
 * One SMS row: label is the sender address, code the body and extra the value of the SIM column.
 */
final class SmsQuotaItem {
    final int id;
    final int type;
    final int protocol;
    final String label;
    final String code;
    final Object extra;

    SmsQuotaItem(int id, int type, int protocol, String label, String code, Object extra) {
        this.id = id;
        this.type = type;
        this.protocol = protocol;
        this.label = label;
        this.code = code;
        this.extra = extra;
    }
}

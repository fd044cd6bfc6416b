package com.opera.max.core.traffic_package.sms;

import com.opera.max.core.provider.ColumnName;

/**
 * Columns of the SMS provider. The first five are in every SMS table; the others are vendor
 * columns that name the SIM a message came in on.
 */
public enum SmsColumn implements ColumnName {
    ID("_id", true),
    TYPE("type", true),
    ADDRESS("address", true),
    BODY("body", true),
    PROTOCOL("protocol", true),
    SIM_ID("sim_id", false),
    SUB_ID("sub_id", false),
    PHONE_ID("phone_id", false),
    SMS_IMSI_DATA("sms_imsi_data", false);

    private final String name;
    private final boolean required;

    SmsColumn(String name, boolean required) {
        this.name = name;
        this.required = required;
    }

    @Override
    public final String getName() {
        return name;
    }

    public final boolean isRequired() {
        return required;
    }
}

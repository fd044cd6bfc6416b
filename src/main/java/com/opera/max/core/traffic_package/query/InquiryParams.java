/*
 * Bundles a province, operator, brand and inquiry code into a string map and keeps each one as a
 * field. The map also carries a "reliable" entry, which is always "false" because the constructor
 * sets that flag before filling the map.
 */
package com.opera.max.core.traffic_package.query;

import java.util.HashMap;

public final class InquiryParams extends HashMap<String, String> {
    final String province;
    final String operator;
    final String brand;
    final String inquiryCode;
    final boolean reliable;

    public InquiryParams(String province,
                         String operator,
                         String brand,
                         String inquiryCode) {
        // The fields are assigned before the puts below, which read them back.
        this.reliable = false;
        this.province = province;
        this.operator = operator;
        this.brand = brand;
        this.inquiryCode = inquiryCode;
        put("reliable", String.valueOf(this.reliable));
        put("province", this.province);
        put("operator", this.operator);
        put("brand", this.brand);
        put("inquiryCode", this.inquiryCode);
    }
}

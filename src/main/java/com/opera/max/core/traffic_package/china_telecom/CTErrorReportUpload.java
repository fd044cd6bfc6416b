/*
 * Device details attached to an error batch; Gson writes its three string fields, and the
 * transient owner stays out of the JSON.
 */
package com.opera.max.core.traffic_package.china_telecom;

final class CTErrorReportUpload {
    final transient CTErrorReporter owner;

    public final String imsi;
    public final String mobile;
    public final String province;

    CTErrorReportUpload(CTErrorReporter owner, String imsi, String mobile, String province) {
        this.owner = owner;
        this.imsi = imsi;
        this.mobile = mobile;
        this.province = province;
    }
}

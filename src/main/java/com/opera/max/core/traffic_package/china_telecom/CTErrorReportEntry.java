/*
 * One reported query failure: the error code, the query stage it came from and the server response
 * text, written by Gson as one item of the batch's reports list.
 */
package com.opera.max.core.traffic_package.china_telecom;

import com.opera.max.core.traffic_package.china_telecom.CTPackageQuery.CTQueryError;
import com.opera.max.core.traffic_package.china_telecom.CTPackageQuery.CTReportState;

final class CTErrorReportEntry {
    /**
     * Transient, so Gson keeps the reporter out of the posted JSON.
     */
    final transient CTErrorReporter owner;

    public final CTQueryError errorCode;
    public final CTReportState reportState;

    // The content of the returned content
    public final String message;

    CTErrorReportEntry(CTErrorReporter owner, CTQueryError errorCode, CTReportState reportState, String message) {
        this.owner = owner;
        this.errorCode = errorCode;
        this.reportState = reportState;
        this.message = message;
    }
}

/*
 * Holds the pending error reports and optional device details for one reporter. Its toString turns
 * the whole object into the JSON body that CTErrorReporter posts, and Gson leaves the transient
 * owner link out of that JSON.
 */
package com.opera.max.core.traffic_package.china_telecom;

import android.annotation.SuppressLint;

import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;

class CTErrorReportBatch {
    final transient CTErrorReporter owner;

    public final String key;
    public final int version;

    @SuppressLint("UseSparseArrays")
    final List<CTErrorReportEntry> reports;

    // optional upload parameters
    CTErrorReportUpload upload;

    CTErrorReportBatch(CTErrorReporter owner) {
        this.owner = owner;
        this.key = "CTError";
        this.version = 1;
        this.reports = new LinkedList<CTErrorReportEntry>();
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}

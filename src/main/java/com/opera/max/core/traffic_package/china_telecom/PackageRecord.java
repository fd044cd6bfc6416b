/*
 * Immutable value for one package offer: its type, text fields, price, validity times, link and
 * remark, plus the province it belongs to. Province.read builds records in this constructor's
 * argument order from stored data. toString delegates to ReflectUtils.toDebugString.
 */
package com.opera.max.core.traffic_package.china_telecom;

import com.opera.max.core.util.Encoded;
import com.opera.max.core.util.EncodingMode;
import com.opera.max.core.util.ReflectUtils;

import java.util.HashSet;
import java.util.Set;

public final class PackageRecord {
    public final int type;
    public final String title;
    public final String summary;
    public final String detail;
    public final String unit;
    public final String amount;
    public final String currency;
    public final String startTime;
    public final String endTime;
    public final String url;
    public final String remark;
    /**
     * Back-reference to the owning province, which also lists this record; the annotation marks
     * the field with the Exclude encoding mode.
     */
    @Encoded(mode = EncodingMode.Exclude)
    public final Province province;

    public PackageRecord(int type, String title, String summary, String detail, String unit, String amount, String currency, String startTime, String endTime,
                         String url, String remark, Province province) {
        this.type = type;
        this.title = title;
        this.summary = summary;
        this.detail = detail;
        this.unit = unit;
        this.amount = amount;
        this.currency = currency;
        this.startTime = startTime;
        this.endTime = endTime;
        this.url = url;
        this.remark = remark;
        this.province = province;
    }

    @Override
    public final String toString() {
        Set<Province> provinces = new HashSet<Province>();
        provinces.add(province);
        return ReflectUtils.toDebugString(this);
    }
}

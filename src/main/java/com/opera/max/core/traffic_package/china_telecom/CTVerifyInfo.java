/*
 * Values read from the obj section of a verification reply by parseVerifyResponse;
 * CTInfoManager.setVerifyInfo copies them into the per-slot record and shortens the province name.
 */
package com.opera.max.core.traffic_package.china_telecom;

import com.opera.max.core.util.ReflectUtils;

final class CTVerifyInfo {
    final boolean verified;
    final String provinceId;
    final String provinceName;
    final String mobile;
    final String port;

    public CTVerifyInfo(boolean verified, String provinceId, String provinceName, String mobile, String port) {
        this.verified = verified;
        this.provinceId = provinceId;
        this.provinceName = provinceName;
        this.mobile = mobile;
        this.port = port;
    }

    @Override
    public final String toString() {
        return ReflectUtils.toDebugString(this);
    }

}

/*
 * Stand-in for PayReq of the WeChat Open SDK, which can't be had here: the fields of a prepaid
 * order, as the app's server hands them over.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}

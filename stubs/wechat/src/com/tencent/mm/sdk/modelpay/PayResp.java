/*
 * Stand-in for PayResp of the WeChat Open SDK, which can't be had here: the reply to a PayReq.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
}

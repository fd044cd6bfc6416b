/*
 * Stand-in for IWXAPIEventHandler of the WeChat Open SDK, which can't be had here: receives the
 * replies that IWXAPI.handleIntent reads.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onResp(BaseResp resp);
}

/*
 * Stand-in for BaseResp of the WeChat Open SDK, which can't be had here: the base of the replies
 * that IWXAPIEventHandler.onResp gets.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    /** 0 done, -2 cancelled by the user, -3 failed to send. */
    public int errCode;
}

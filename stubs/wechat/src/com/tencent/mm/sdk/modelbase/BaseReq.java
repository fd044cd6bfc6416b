/*
 * Stand-in for BaseReq of the WeChat Open SDK, which can't be had here: the base of the requests
 * that IWXAPI.sendReq takes.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}

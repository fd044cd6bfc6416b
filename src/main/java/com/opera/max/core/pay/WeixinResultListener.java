/*
 * Receives WeixinHandler's mapped status for each pay response.
 */
package com.opera.max.core.pay;

public interface WeixinResultListener {
    void onResult(WeixinPayStatus weixinPayStatus);
}

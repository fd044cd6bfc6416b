/*
 * Singleton that sends WeChat pay requests and turns the SDK's responses into a WeixinPayStatus
 * for one listener. pay copies the server-supplied params into a PayReq and sends it through a
 * newly created, registered IWXAPI. The result arrives when a caller passes the SDK's intent to
 * handleIntent, which makes the SDK call onResp on this instance. As a BroadcastReceiver, it
 * registers the app id on every broadcast it receives.
 */
package com.opera.max.core.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.opera.max.core.ApplicationEnvironment;

public class WeixinHandler extends BroadcastReceiver implements com.tencent.mm.sdk.openapi.IWXAPIEventHandler {
    private static WeixinHandler instance;
    private static final String TAG = WeixinHandler.class.getSimpleName();
    private WeixinResultListener listener;

    public static WeixinHandler getInstance() {
        if (instance == null) {
            instance = new WeixinHandler();
        }
        return instance;
    }

    /**
     * Returns false when the app is missing or does not support the API, or when creating the API
     * throws.
     */
    public static boolean isAvailable() {
        try {
            com.tencent.mm.sdk.openapi.IWXAPI api = getApi();
            if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public final void setResultListener(WeixinResultListener listener) {
        this.listener = listener;
    }

    /**
     * Missing keys become empty strings through optString, but request.params itself must be
     * non-null.
     */
    public static void pay(final WeixinRequest request) {
        com.tencent.mm.sdk.modelpay.PayReq req = new com.tencent.mm.sdk.modelpay.PayReq();
        req.appId = request.params.optString("appid");
        req.partnerId = request.params.optString("partnerid");
        req.prepayId = request.params.optString("prepayid");
        req.packageValue = request.params.optString("package");
        req.nonceStr = request.params.optString("noncestr");
        req.timeStamp = request.params.optString("timestamp");
        req.sign = request.params.optString("sign");
        getApi().sendReq(req);
    }

    /**
     * Every call builds a new IWXAPI and registers the app id on it; nothing is cached.
     */
    private static com.tencent.mm.sdk.openapi.IWXAPI getApi() {
        com.tencent.mm.sdk.openapi.IWXAPI api = com.tencent.mm.sdk.openapi.WXAPIFactory.createWXAPI(ApplicationEnvironment.getAppContext(), "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        return api;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        com.tencent.mm.sdk.openapi.WXAPIFactory.createWXAPI(context, null).registerApp("YOUR_WECHAT_APP_ID");
    }

    public final void handleIntent(Intent intent) {
        getApi().handleIntent(intent, this);
    }

    @Override
    public final void onResp(com.tencent.mm.sdk.modelbase.BaseResp baseResp) {
        WeixinPayStatus status;
        // Ignored unless a listener is set and the response is a PayResp. Error codes other than
        // 0, -2 and -3 map to FAILED.
        if (this.listener != null && (baseResp instanceof com.tencent.mm.sdk.modelpay.PayResp)) {
            switch (((com.tencent.mm.sdk.modelpay.PayResp) baseResp).errCode) {
                case -3:
                    status = WeixinPayStatus.NETWORK_ERROR;
                    break;
                case -2:
                    status = WeixinPayStatus.CANCELED;
                    break;
                case 0:
                    status = WeixinPayStatus.SUCCESS;
                    break;
                default:
                    status = WeixinPayStatus.FAILED;
                    break;
            }
            this.listener.onResult(status);
        }
    }
}

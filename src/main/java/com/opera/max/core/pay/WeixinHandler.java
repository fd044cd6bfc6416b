package com.opera.max.core.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.opera.max.core.ApplicationEnvironment;

public class WeixinHandler extends BroadcastReceiver implements com.tencent.mm.sdk.u3bd.u3b2_2 {
    private static WeixinHandler instance;
    private static final String TAG = WeixinHandler.class.getSimpleName();
    private WeixinResultListener listener;

    public static WeixinHandler getInstance() {
        if (instance == null) {
            instance = new WeixinHandler();
        }
        return instance;
    }

    public static boolean isAvailable() {
        try {
            com.tencent.mm.sdk.u3bd.u3b1_2 api = getApi();
            if (api.α() && api.β()) {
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

    public static void pay(final WeixinRequest request) {
        com.tencent.mm.sdk.u3b6.u3b1_2 req = new com.tencent.mm.sdk.u3b6.u3b1_2();
        req.γ = request.params.optString("appid");
        req.δ = request.params.optString("partnerid");
        req.ε = request.params.optString("prepayid");
        req.ξ = request.params.optString("package");
        req.ζ = request.params.optString("noncestr");
        req.ν = request.params.optString("timestamp");
        req.ο = request.params.optString("sign");
        getApi().α(req);
    }

    private static com.tencent.mm.sdk.u3bd.u3b1_2 getApi() {
        com.tencent.mm.sdk.u3bd.u3b1_2 api = com.tencent.mm.sdk.u3bd.u3b5.α(ApplicationEnvironment.getAppContext(), "YOUR_WECHAT_APP_ID");
        api.α("YOUR_WECHAT_APP_ID");
        return api;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        com.tencent.mm.sdk.u3bd.u3b5.α(context, null).α("YOUR_WECHAT_APP_ID");
    }

    public final void handleIntent(Intent intent) {
        getApi().α(intent, this);
    }

    @Override
    public final void α(com.tencent.mm.sdk.u3b4.u3b2_2 baseResp) {
        WeixinPayStatus status;
        if (this.listener != null && (baseResp instanceof com.tencent.mm.sdk.u3b6.u3b3_2)) {
            switch (((com.tencent.mm.sdk.u3b6.u3b3_2) baseResp).α) {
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

/*
 * Runs an Alipay payment on a worker thread and reports a PayStatus on the main thread. pay blocks
 * in PayTask.pay, parses the raw reply with PayResult and maps its resultStatus code to a status.
 * For code 9000 it also checks out_trade_no, the success flag and an RSA signature. The outcome is
 * posted through a main-looper Handler. The callback is read again when that runnable runs, so
 * setCallback(null) before then drops the result.
 */
package com.opera.max.core.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;
import com.opera.max.core.util.StringUtils;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class AlipayHandler {
    private static final String TAG = AlipayHandler.class.getSimpleName();
    PayCallback callback;
    final Handler handler = new Handler(Looper.getMainLooper());
    final Activity activity;

    public AlipayHandler(Activity activity) {
        this.activity = activity;
    }

    public final void setCallback(PayCallback callback) {
        this.callback = callback;
    }

    public final void pay(final PayRequest request) {
        new Thread(new Runnable() {
            @Override
            public final void run() {
                final PayResult payResult = new PayResult(request, new PayTask(AlipayHandler.this.activity).pay(request.orderInfo));
                // If no callback is set at this moment, no status is computed and nothing is
                // posted.
                if (AlipayHandler.this.callback != null) {
                    // A "9000" result only counts as success when the order id matches and the signature verifies
                    final PayStatus status = TextUtils.equals(payResult.resultStatus, "9000") ? (TextUtils.equals(payResult.resultStatus, "9000") || TextUtils.equals(payResult.resultStatus, "8000")) ? PayResult.getParamValue(payResult.result, "out_trade_no").equals(payResult.request.orderId) && StringUtils.equalsNullSafe(PayResult.getParamValue(payResult.result, "success"), "true") ? AlipayHandler.verifySignature(PayResult.removeParam(PayResult.removeParam(payResult.result, "sign"), "sign_type"), PayResult.getParamValue(payResult.result, "sign"), "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB") ? PayStatus.SUCCESS : PayStatus.FAILED : PayStatus.FAILED : PayStatus.FAILED : TextUtils.equals(payResult.resultStatus, "8000") ? PayStatus.ONGOING : TextUtils.equals(payResult.resultStatus, "6001") ? PayStatus.CANCELED : TextUtils.equals(payResult.resultStatus, "6002") ? PayStatus.NETWORK_ERROR : PayStatus.FAILED;
                    handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            PayCallback cb = AlipayHandler.this.callback;
                            if (cb != null) {
                                // Hands over the raw reply string, not the parsed fields.
                                cb.onPayResult(status, payResult.resultString);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Decodes the Base64 X.509 key and verifies a SHA1withRSA signature over the UTF-8 bytes of
     * content. Any exception, such as malformed Base64 or a bad key, returns false, the same as a
     * failed check.
     */
    static boolean verifySignature(String content, String sign, String publicKey) {
        try {
            PublicKey pubKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, 0)));
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initVerify(pubKey);
            signature.update(content.getBytes("UTF-8"));
            return signature.verify(Base64.decode(sign, 0));
        } catch (Exception e) {
            return false;
        }
    }
}

/*
 * Stand-in for PayTask of the Alipay mobile SDK, which can't be had here. It reaches no payment
 * service, so every payment ends as cancelled (resultStatus 6001), never as paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Answers in the SDK's result form: resultStatus={..};memo={..};result={..}.
     */
    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={Alipay is not available};result={}";
    }
}

package com.opera.max;

import com.alipay.sdk.app.PayTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.RechargeRoutes;

/**
 * The tests' Alipay (in place of the stand-in's PayTask), the one place where a payment may be set
 * to paid: while paid is set, paying an order tells the recharge server that its trade was paid, as
 * Alipay's own server does. Either way the app hears 8000, "result being confirmed", so that it
 * asks its server for the order's status.
 */
@Implements(PayTask.class)
public class ShadowPayTask {
    static volatile boolean paid;

    @Implementation
    protected String pay(String orderInfo) {
        Matcher trade = Pattern.compile("out_trade_no=\"([^\"]*)\"").matcher(orderInfo);
        if (paid && trade.find()) {
            RechargeRoutes.current().paid(trade.group(1));
        }
        return "resultStatus={8000};memo={};result={}";
    }
}

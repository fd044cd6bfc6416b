/*
 * Payment method names that purchase accepts; any other payMethod string is rejected.
 */
package com.opera.max.core.operator;

public final class PayMethod {
    public static String ALIPAY = "alipay";
    public static String WEIXIN = "weixin";
}

/*
 * Payment channel name strings, kept in non-final statics that any caller can reassign.
 */
package com.opera.max.core.order;

public final class PayChannels {
	public static String alipayChannel = "alipay";
	public static String weixinChannel = "weixin";
}

/*
 * Builds a signature from the optional prefix, the decimal targetSHA1, the appId and a fixed
 * suffix, digesting only the characters at indexes 1 to 8.
 */
package com.tencent.mm.sdk.model.crypto;

/**
 * 签名工具类。
 * 
 */
public final class SignUtil {
	/**
	 * 生成签名的方法。
	 */
	public static byte[] encodeSign(String prefix, int targetSHA1, String appId) {
		StringBuffer buf = new StringBuffer();

		if (prefix != null) {
			buf.append(prefix);
		}

		buf.append(targetSHA1);

		String str = buf.append(appId).append("mMcShCsTr").toString();
		// The nine-character suffix keeps the string longer than nine characters, so substring
		// never throws.
		String sign = com.tencent.mm.algorithm.DigestUtil.digest(str.substring(1, 9).getBytes());

		return sign.getBytes();
	}

}

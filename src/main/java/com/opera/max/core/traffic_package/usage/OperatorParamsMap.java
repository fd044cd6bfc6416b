/*
 * Bundles province, operator, brand and inquiry code both as fields and as map entries under
 * matching keys, plus a "reliable" entry that is always "false".
 */
package com.opera.max.core.traffic_package.usage;

import java.util.HashMap;

public final class OperatorParamsMap extends HashMap<String, String> {
	final String province;
	final String operator;
	final String brand;
	final String inquiryCode;
	final boolean reliable = false;

	public OperatorParamsMap(String province, String operator, String brand,
			String inquiryCode) {
		this.province = province;
		this.operator = operator;
		this.brand = brand;
		this.inquiryCode = inquiryCode;

		put("reliable", String.valueOf(reliable));
		put("province", province);
		put("operator", operator);
		put("brand", brand);
		put("inquiryCode", inquiryCode);
	}
}

/*
 * Names the stored operator fields, and each constant's name() also serves as its QueryStorage
 * key.
 */
package com.opera.max.core.traffic_package.usage;

public enum InfoField {
	PROVINCE,
	OPERATOR_NAME,
	OPERATOR_BRAND,
	OPERATOR_PHONE_NUMBER,
	OPERATOR_INQUIRY_CODE
}

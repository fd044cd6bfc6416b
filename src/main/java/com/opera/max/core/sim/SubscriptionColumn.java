/*
 * Column names of a SIM subscription table, one constant per column, each returning its literal
 * name through getName.
 */
package com.opera.max.core.sim;

import com.opera.max.core.provider.ColumnName;

public enum SubscriptionColumn implements ColumnName {
	ID("_id"),
	DISPLAY_NAME("display_name"),
	NAME_SOURCE("name_source"),
	NUMBER("number"),
	DISPLAY_NUMBER_FORMAT("display_number_format"),
	ICC_ID("icc_id"),
	COLOR("color"),
	SLOT("slot"),
	WAP_PUSH("wap_push"),
	DATA_ROAMING("data_roaming");

	private final String columnName;

	private SubscriptionColumn(String columnName) {
		this.columnName = columnName;
	}

	@Override
	public final String getName() {
		return columnName;
	}
}

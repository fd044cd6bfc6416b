/*
 * Column names of the settings table; NAME and VALUE build MultiSimBase's name/value queries.
 */
package com.opera.max.core.sim;

import com.opera.max.core.provider.ColumnName;

public enum SettingsColumn implements ColumnName {
	ID("_id"),
	NAME("name"),
	VALUE("value");

	private final String columnName;

	private SettingsColumn(String columnName) {
		this.columnName = columnName;
	}

	@Override
	public final String getName() {
		return columnName;
	}
}

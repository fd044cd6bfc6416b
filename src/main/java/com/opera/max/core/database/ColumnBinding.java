/*
 * Pairs a column name with the fallback value returned when a cursor lacks that column.
 */
package com.opera.max.core.database;

public final class ColumnBinding {
	public final Object defaultValue;
	public final ColumnName column;

	public ColumnBinding(ColumnName column, Object defaultValue) {
		this.column = column;
		this.defaultValue = defaultValue;
	}
}

/*
 * Pairs a column with the value returned when a cursor lacks or nulls it.
 */
package com.opera.max.core.provider;

public final class ColumnSpec {
	public final ColumnName column;
	public final Object defaultValue;

	public ColumnSpec(final ColumnName column, final Object defaultValue) {
		this.column = column;
		this.defaultValue = defaultValue;
	}
}

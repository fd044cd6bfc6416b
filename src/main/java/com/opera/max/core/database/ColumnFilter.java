/*
 * Predicate on column names; listColumnNames keeps only the names it accepts.
 */
package com.opera.max.core.database;

public interface ColumnFilter {
	public boolean accept(String columnName);
}

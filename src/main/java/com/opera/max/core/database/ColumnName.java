/*
 * Supplies the text name used to find a column in cursors and queries.
 */
package com.opera.max.core.database;

public interface ColumnName {
	public String getName();
}

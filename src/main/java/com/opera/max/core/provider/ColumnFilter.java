/*
 * Predicate deciding which provider column names a caller keeps.
 */
package com.opera.max.core.provider;

public interface ColumnFilter {
	boolean accept(String column);
}

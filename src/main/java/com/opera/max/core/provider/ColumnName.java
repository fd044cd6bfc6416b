/*
 * Supplies the provider column name used in lookups and selections.
 */
package com.opera.max.core.provider;

public interface ColumnName {
	String getName();
}

/*
 * Plain holder for a category's display label, with no behavior.
 */
package com.opera.max.core.order;

public final class AppCategory {

	public String label;
}

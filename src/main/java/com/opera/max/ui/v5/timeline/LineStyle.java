/*
 * Whether a line segment is drawn solid or as dots.
 */
package com.opera.max.ui.v5.timeline;

public enum LineStyle {
	SOLID,
	DOTTED,
}

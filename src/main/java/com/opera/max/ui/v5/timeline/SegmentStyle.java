/*
 * Chooses how TimelineSegment measures and draws: lines, line parts, or dots.
 */
package com.opera.max.ui.v5.timeline;

public enum SegmentStyle {
	LINE,
	LINE_PARTS,
	DOTS_TOP_BOTTOM,
	DOT_TOP,
	DOT_BOTTOM,
	DOT_CENTER
}

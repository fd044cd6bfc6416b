/*
 * Immutable description of how one TimelineSegment draws: style, icon role, line style and color
 * roles for the line, start and end. Instances come only from the factory methods, which fill the
 * fields each style uses and leave the rest null. Getters resolve roles to bitmaps and colors
 * through TimelineResources at call time, so results follow the current theme. equalsProps
 * compares every field by identity, which works because each is an enum constant.
 */
package com.opera.max.ui.v5.timeline;

import android.graphics.Bitmap;

public final class TimelineSegmentProps {
	private final SegmentStyle style;
	private final ColorRole icon;
	private final LineStyle lineStyle;
	private final ColorRole lineColor;
	private final ColorRole startColor;
	private final ColorRole endColor;

	public final SegmentStyle getStyle() {
		return style;
	}

	public final Bitmap getIconBitmap() {
		// Line styles carry a null icon role, so with assertions off this returns null for them.
		assert style != SegmentStyle.LINE && style != SegmentStyle.LINE_PARTS;
		return TimelineResources.getInstance().getDotBitmap(icon);
	}

	public final ColorRole getIconRole() {
		return icon;
	}

	public final LineStyle getLineStyle() {
		assert style == SegmentStyle.LINE ||
				style == SegmentStyle.LINE_PARTS ||
				style == SegmentStyle.DOTS_TOP_BOTTOM;
		return lineStyle;
	}

	public final int getLineColor() {
		assert style == SegmentStyle.LINE ||
				style == SegmentStyle.LINE_PARTS ||
				style == SegmentStyle.DOTS_TOP_BOTTOM;
		// A null role resolves to transparent, as with createLine(SOLID, null).
		return TimelineResources.getInstance().getColor(lineColor);
	}

	public final int getStartColor() {
		assert style != SegmentStyle.LINE;
		return TimelineResources.getInstance().getColor(startColor);
	}

	/**
	 * LINE_PARTS never sets an end role, so its bottom end resolves to transparent.
	 */
	public final int getEndColor() {
		assert style != SegmentStyle.LINE;
		return TimelineResources.getInstance().getColor(endColor);
	}

	private TimelineSegmentProps(SegmentStyle style, ColorRole icon, LineStyle lineStyle, ColorRole lineColor, ColorRole startColor, ColorRole endColor) {
		this.style = style;
		this.icon = icon;
		this.lineStyle = lineStyle;
		this.lineColor = lineColor;
		this.startColor = startColor;
		this.endColor = endColor;
	}

	public final boolean equalsProps(TimelineSegmentProps props) {
		return this.style == props.style &&
				this.icon == props.icon &&
				this.lineStyle == props.lineStyle &&
				this.lineColor == props.lineColor &&
				this.startColor == props.startColor &&
				this.endColor == props.endColor;
	}

	public static TimelineSegmentProps createLine(LineStyle lineStyle, ColorRole lineColor) {
		assert lineStyle != null;
		// With assertions off, a null line style falls back to SOLID so drawing still has a style
		// to switch on.
		if (lineStyle == null) {
			lineStyle = LineStyle.SOLID;
		}

		return new TimelineSegmentProps(SegmentStyle.LINE, null, lineStyle, lineColor, null, null);
	}

	public static TimelineSegmentProps createLineParts(LineStyle lineStyle, ColorRole startColor, ColorRole lineColor) {
		assert lineStyle != null;
		if (lineStyle == null) {
			lineStyle = LineStyle.SOLID;
		}
		return new TimelineSegmentProps(SegmentStyle.LINE_PARTS, null, lineStyle, lineColor, startColor, null);
	}

	public static TimelineSegmentProps createDotsTopBottom(ColorRole icon, ColorRole startColor, ColorRole endColor) {
		icon = defaultRole(icon);
		// The icon role also colors the line between the two dots, which is solid.
		return new TimelineSegmentProps(SegmentStyle.DOTS_TOP_BOTTOM, icon, LineStyle.SOLID, icon, startColor, endColor);
	}

	public static TimelineSegmentProps createDotTop(ColorRole icon, ColorRole startColor) {
		icon = defaultRole(icon);
		// Single-dot factories reuse the icon role for the side the caller doesn't give: below the
		// dot for DOT_TOP, above it for DOT_BOTTOM.
		return new TimelineSegmentProps(SegmentStyle.DOT_TOP, icon, null, null, startColor, icon);
	}

	public static TimelineSegmentProps createDotBottom(ColorRole icon, ColorRole endColor) {
		icon = defaultRole(icon);
		return new TimelineSegmentProps(SegmentStyle.DOT_BOTTOM, icon, null, null, icon, endColor);
	}

	public static TimelineSegmentProps createDotCenter(ColorRole icon, ColorRole startColor, ColorRole endColor) {
		icon = defaultRole(icon);
		// DOT_CENTER takes both side colors from the caller.
		return new TimelineSegmentProps(SegmentStyle.DOT_CENTER, icon, null, null, startColor, endColor);
	}

	/**
	 * A null icon becomes COMPRESSED with assertions off, so dot styles get the dot bitmap rather
	 * than null.
	 */
	private static ColorRole defaultRole(ColorRole role) {
		assert role != null;
		return role == null ? ColorRole.COMPRESSED : role;
	}
}

/*
 * Base timeline entry holding a type and two ranges: a display range used for duration checks and
 * a raw start/end that always encloses it. setStart and setEnd can only widen the raw range beyond
 * the display range, while extendRange grows the display range and then widens the raw range to
 * match. The type queries all forward to TimelineItemType.
 */
package com.opera.max.ui.v5.timeline;

public class TimelineItem {
	TimelineItemType type;
	private long start;
	long displayStart;
	private long end;
	long displayEnd;

	protected TimelineItem(TimelineItemType type, long start, long end) {
		assert type != null;
		assert end >= start;
		// With assertions disabled, a null type becomes GAP and an end before start is clamped to
		// start, so the duration is never negative.
		this.type = type == null ? TimelineItemType.GAP : type;
		this.start = this.displayStart = start;
		this.end = this.displayEnd = end < start ? start : end;
	}

	public TimelineItem(long start, long end) {
		this(TimelineItemType.GAP, start, end);
	}

	public final TimelineItemType getType() {
		return type;
	}

	public final boolean isGap() {
		return type.isGap();
	}

	public final boolean isLongGap() {
		// A long gap lasts at least 15 minutes (900,000 ms) of display duration.
		return type.isGap() && getDuration() >= 15 * 60 * 1000;
	}

	public final boolean isAppStacked() {
		return type.isAppStacked();
	}

	public final boolean isAppStandalone() {
		return type.isAppStandalone();
	}

	public final boolean isApp() {
		return type.isApp();
	}

	public final boolean isStateChange() {
		return type.isStateChange();
	}

	public final boolean isWifiUsage() {
		return type.isWifiUsagePeriod();
	}

	public final boolean isAppInstallation() {
		return type.isAppInstallation();
	}

	public final boolean isConnectionStatus() {
		return type.isConnectionStatus();
	}

	public final long getDisplayStart() {
		return displayStart;
	}

	public final long getDisplayEnd() {
		return displayEnd;
	}

	public final long getStart() {
		return start;
	}

	public final long getEnd() {
		return end;
	}

	public final void setStart(long start) {
		// The raw start can't move past the display start: with displayStart 100, setStart(150)
		// stores 100 and setStart(50) stores 50.
		this.start = Math.min(this.displayStart, start);
	}

	public final void setEnd(long end) {
		this.end = Math.max(this.displayEnd, end);
	}

	public final long getDuration() {
		return displayEnd - displayStart;
	}

	public final boolean isShort() {
		// Short means under one minute (60,000 ms) of display duration.
		return getDuration() < 60 * 1000;
	}

	public final boolean isShortGap() {
		// True only for APP_STANDALONE items shorter than a minute.
		return isShort() && type.isAppStandalone();
	}

	public ColorRole getColorRole() {
		return ColorRole.INACTIVE;
	}

	protected final void extendRange(long start, long end) {
		// Display range grows to cover the given span, then the raw range widens to keep
		// containing it; display 10..20 extended by 5..15 becomes 5..20.
		this.displayStart = Math.min(start, this.displayStart);
		this.displayEnd = Math.max(end, this.displayEnd);
		this.start = Math.min(this.start, this.displayStart);
		this.end = Math.max(this.end, this.displayEnd);
	}
}

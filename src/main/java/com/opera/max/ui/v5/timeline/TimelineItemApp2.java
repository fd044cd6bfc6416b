/*
 * Models one app's data usage on the timeline as a standalone or stacked item covering a time
 * span. The usage total lives in the item's own DataUsage. The constructor, update, mergeFrom and
 * absorb each add into it. update and mergeFrom also widen the displayed range through
 * extendRange. The highlight flag is the only other state that changes after construction.
 */
package com.opera.max.ui.v5.timeline;

import com.opera.max.core.web.DataUsage;
import com.opera.max.core.web.UsageRange;

public class TimelineItemApp2 extends TimelineItem {

    private final int appId;
    private boolean vpnActive;
    private boolean roamingAbroad;

    // Accumulates all the app usage data for the timeline interval
    private final DataUsage usage = DataUsage.empty();

    private boolean highlighted = false;

    public TimelineItemApp2(boolean standalone, long start, long end, int appId, DataUsage usage, boolean vpnActive,
            boolean roamingAbroad) {

        super(standalone ? TimelineItemType.APP_STANDALONE : TimelineItemType.APP_STACKED, start, end);
        this.appId = appId;
        // The caller's DataUsage is not kept as the field; its values are added into this item's
        // own instance, so later adds change only this item's total.
        this.usage.add(usage);
        this.vpnActive = vpnActive;
        this.roamingAbroad = roamingAbroad;
    }

    public static TimelineItemApp2 create(UsageRange usageRange, boolean vpnActive, boolean roamingAbroad) {
        // The extent's bucket id becomes the app id, and the extent itself is the first usage
        // counted.
        return new TimelineItemApp2(true, usageRange.start, usageRange.end, usageRange.extent.getBucketId(),
                usageRange.extent, vpnActive, roamingAbroad);
    }

    public final int getAppId() {
        return appId;
    }

    public final DataUsage getUsage() {
        return usage;
    }

    public final boolean isVpnActive() {
        return vpnActive;
    }

    public final boolean isRoamingAbroad() {
        return roamingAbroad;
    }

    public final boolean isHighlighted() {
        return highlighted;
    }

    public final void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    @Override
    public final ColorRole getColorRole() {
        // Both app types are colored by VPN state alone: COMPRESSED when the VPN was active,
        // otherwise SAVINGS_OFF. roamingAbroad plays no part here.
        if (type.isAppStacked() || type.isAppStandalone()) {
            return vpnActive ? ColorRole.COMPRESSED : ColorRole.SAVINGS_OFF;
        }
        return super.getColorRole();
    }

    @Override
    public String toString() {
        return "TimelineItemAppData, appid:" + appId + ", usage:" + usage;
    }

    public final void update(UsageRange usageRange) {
        // The usage grows first and the range then widens to cover the new start and end, so the
        // item spans every range it has absorbed.
        usage.add(usageRange.extent);
        extendRange(usageRange.start, usageRange.end);
    }

    public final void mergeFrom(TimelineItemApp2 other) {
        usage.add(other.usage);
        // Uses the other item's display bounds, not its original start and end, so a merged item
        // covers what both items showed.
        extendRange(other.displayStart, other.displayEnd);
    }

    public final void absorb(DataUsage usage) {
    	// Adds usage only; unlike update and mergeFrom, the time range stays unchanged.
    	this.usage.add(usage);
    }
}

/*
 * Seeds a group with one app item; its span runs from the item's display start for the item's
 * duration.
 */
package com.opera.max.ui.v5.timeline;

import com.opera.max.core.util.TimeSpan;

import java.util.ArrayList;
import java.util.List;

final class AppItemGroup {
    TimeSpan range;
    final List<TimelineItemApp2> members;

    public AppItemGroup(TimelineItemApp2 app) {
        members = new ArrayList<TimelineItemApp2>();
        range = new TimeSpan(app.getDisplayStart(), app.getDuration());
        members.add(app);
    }
}

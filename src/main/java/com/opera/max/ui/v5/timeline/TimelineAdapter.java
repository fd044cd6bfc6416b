/*
 * Feeds an ExpandableListView from the timeline's groups: each group is a time range with a load
 * state, and each child is a timeline item. Every data lookup goes back to the TimelineView, so
 * the adapter keeps no item lists and refresh only re-notifies the list. View types must match the
 * layouts chosen in getChildView, because recycled views are passed back per type and the binding
 * code casts them to specific view classes. Drawing a group also expands it, and drawing the last
 * group asks the timeline to append another data group, so the list grows as it is shown.
 */
package com.opera.max.ui.v5.timeline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.drarino.max.sdk.R;
import com.opera.max.ui.v5.BaseAppListAdapter;

final class TimelineAdapter extends BaseAppListAdapter {
    /**
     * True when assertions are disabled for TimelineView; the checks below throw only when they
     * are enabled.
     */
    private static final boolean assertionsOff = !TimelineView.class.desiredAssertionStatus();
    private final LayoutInflater inflater;
    final TimelineView timeline;

    public TimelineAdapter(TimelineView timelineView) {
        super(timelineView);
        inflater = (LayoutInflater) timelineView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        timeline = timelineView;
    }

    /**
     * Child types 0 to 8 mirror the layout choice in getChildView: 0 app, 7 wifi or 8 other
     * connection, 6 installation, 5 wifi usage, 4 state change, 3 last gap, 2 long gap, 1 short
     * gap. Keep both methods in step, or recycled views are cast to the wrong class.
     */
    @Override
    public final int getChildType(int groupPosition, int childPosition) {
        int type;

        final TimelineItem item = (TimelineItem) getChild(groupPosition, childPosition);
        switch (item.getType()) {
            // Any type not listed must be an app item; with assertions off it still falls back to
            // type 0.
            default:
                if (!assertionsOff && !item.isApp()) {
                    throw new AssertionError();
                }
                type = 0;
                break;

            case CONNECTION_STATUS:
                type = ((TimelineItemConnection) item).getConnectionStatus().isConnectedToWifi() ?
                        7 : 8;
                break;

            case APP_INSTALLATION:
                type = 6;
                break;

            case WIFI_USAGE_PERIOD:
                type = 5;
                break;

            case STATE_CHANGE:
                type = 4;
                break;

            case GAP:
                // A group's final gap gets its own type whatever its length, matching the last-gap
                // layout.
                if (isLastInGroup(groupPosition, childPosition))
                    type = 3;
                else
                    type = item.isLongGap() ?
                            2 :
                            1;
                break;

        }

        return type;
    }

    @Override
    public final int getGroupType(int position) {
        TimelineGroup group = (TimelineGroup)getGroup(position);
        switch (group.getState()) {
            case FETCHING:
                return 1;
            case HAS_DATA:
                return 2;
            default:
            case EMPTY:
                return 0;
        }
    }

    @Override
    public final int getChildTypeCount() {
        return 9;
    }

    @Override
    public final int getGroupTypeCount() {
        return 3;
    }

    @Override
    public final View getGroupView(int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        final TimelineGroup group = timeline.getGroup(groupPosition);

        final View result = timeline.createGroupView(inflater, convertView, parent, group.getState(), group.getRange());
        result.setClickable(false);

        // A group drawn collapsed is expanded at once, and the timeline is told through its static
        // onGroupExpanded hook.
        if (!isExpanded) {
            // The parent must be the ExpandableListView this adapter serves; otherwise the cast
            // fails.
            final ExpandableListView listView = (ExpandableListView) parent;
            listView.expandGroup(groupPosition);
            TimelineView.onGroupExpanded(timeline);
        }

        // Add the next data group once the last one is shown
        if (groupPosition + 1 == getGroupCount()) {
            timeline.addDataGroup();
        }

        return result;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View result;

        final TimelineItem item = (TimelineItem) getChild(groupPosition, childPosition);
        final boolean isLast = isLastInGroup(groupPosition, childPosition);

        if (convertView != null) {
            result = convertView;
        } else {
            int resLayoutId;

            switch (item.getType()) {
                default:
                    if (!assertionsOff && !item.isApp()) {
                        throw new AssertionError();
                    }
                    resLayoutId = R.layout.v5_timeline_item_app;
                    break;
                case CONNECTION_STATUS:
                    resLayoutId = ((TimelineItemConnection) item).getConnectionStatus()
                            .isConnectedToWifi() ? R.layout.v5_timeline_item_wifi_active
                            : R.layout.v5_timeline_item_no_connection;
                    break;
                case APP_INSTALLATION:
                    resLayoutId = R.layout.v5_timeline_item_max_installed;
                    break;
                case WIFI_USAGE_PERIOD:
                    resLayoutId = R.layout.v5_timeline_item_wifi_usage_period;
                    break;
                case STATE_CHANGE:
                    resLayoutId = R.layout.v5_timeline_item_state_change;
                    break;
                case GAP:
                    // The last gap uses the last-gap layout even when it is long, which is why the
                    // large-gap binding below is skipped when isLast.
                    if (isLast)
                        resLayoutId = R.layout.v5_timeline_item_last_gap;
                    else
                        resLayoutId = item.isLongGap() ?
                                R.layout.v5_timeline_item_large_gap :
                                R.layout.v5_timeline_item_small_gap;
                    break;
            }

            result = inflater.inflate(resLayoutId, parent, false);
        }

        final TimelineGroup group = timeline.getGroup(groupPosition);
        // The timeline decides, per item and range, whether the item reacts to taps; without a
        // listener, a recycled view that is clickable is made non-clickable.
        final View.OnClickListener itemOnClickListener = timeline.getItemClickListener(item, group.getRange());
        if (itemOnClickListener != null) {
            result.setOnClickListener(itemOnClickListener);
        } else if (result.isClickable()) {
            result.setClickable(false);
        }

        // Only a long gap that is not last was inflated as the large-gap view, so only then is the
        // cast valid; the view shows the gap's duration.
        if (item.isLongGap() && !isLast) {
            final TimelineItemGapLarge gapView = (TimelineItemGapLarge) result;
            gapView.setDuration(item.getDuration());
        }
        else if (item.isStateChange()) {
            final TimelineItemStateChange stateChange = (TimelineItemStateChange) result;
            // The flags say whether this child is first and last; for example, in a group of 3
            // items child 2 gets false, true.
            stateChange.setState((StateChangeItem) item,
                    childPosition == 0, childPosition + 1 >= group.getItemCount());
        }
        else if (item.isWifiUsage()) {
            final TimelineItemWifiUsagePeriod timelineItem = (TimelineItemWifiUsagePeriod) result;
            timelineItem.setUsage((WifiUsagePeriodItem) item);
        }
        else if (item.isAppInstallation()) {
            final TimelineItemMaxInstalled timelineItem = (TimelineItemMaxInstalled) result;
            // The installation marker gets its time, the current format and whether it heads the
            // group.
            timelineItem.update(item.getDisplayStart(), timeline.getFormat(), childPosition == 0);
        }
        else if (item.isConnectionStatus()) {
            // Here the item itself is cast to read its connection state, and the view class
            // depends on that state.
            final TimelineItemConnection timelineItem = (TimelineItemConnection) item;
            final ConnectionState connStatus = timelineItem.getConnectionStatus();

            // Both connection views take timeline.mLastEnabled as their paused flag; a state
            // matching neither branch binds nothing.
            if (connStatus.isConnectedToWifi()) {
                final TimelineItemWifiActive wifiElem = (TimelineItemWifiActive) result;
                wifiElem.setPaused(timeline.mLastEnabled);
            } else if (connStatus.isNoConnection()) {
                final TimelineItemNoConnection noneElem = (TimelineItemNoConnection) result;
                noneElem.setPaused(timeline.mLastEnabled);
            }
        }
        else if (item.isApp()) {
            TimelineItemApp appView = (TimelineItemApp) result;
            TimelineItemApp2 timelineItem = (TimelineItemApp2) item;
            // Neighbours in the same group, null at either end, are passed with the group's peak
            // usage and the icon cache.
            TimelineItem prev = childPosition > 0 ? group.getItem(childPosition-1) : null;
            TimelineItem next = childPosition+1 < group.getItemCount() ? group.getItem(childPosition+1) : null;

            appView.bind(CardUsageMode.CARD_USAGE_BYTES, timelineItem, group.getPeak(), prev, next, timeline.mIconsCache.getCache());
        }

        return result;
    }

    /**
     * The list redraws from the timeline, which always holds the current groups.
     */
    public final void refresh() {
        notifyDataSetChanged();
    }

    // Access methods

    @Override
    public final int getGroupCount() {
        return timeline.getGroupCount();
    }

    @Override
    public final int getChildrenCount(int position) {
        TimelineGroup g = timeline.getGroup(position);
        return g.getItemCount();
    }

    @Override
    public final Object getGroup(int position) {
        return timeline.getGroup(position);
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        return timeline.getGroup(groupPosition).getItem(childPosition);
    }

    @Override
    public final long getGroupId(int position) {
        return position;
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public final boolean hasStableIds() {
        return false;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * True when the child is the final one of an existing group; for example, child 4 of a 5-item
     * group.
     */
    private boolean isLastInGroup(int groupPosition, int childPosition) {
        return groupPosition < getGroupCount() && childPosition+1 == getChildrenCount(groupPosition);
    }

}

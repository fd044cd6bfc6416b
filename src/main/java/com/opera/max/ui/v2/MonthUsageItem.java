/*
 * One month's usage row. load asks WebUsageManager for a filtered collector for the month, under a
 * rule built from the item's type and the carrier types in AppSettings, then formats used and
 * remaining sizes into labels. The collector reports back through the dispatcher, and the host is
 * told only when the used label changed.
 */
package com.opera.max.ui.v2;

import com.opera.max.core.AppSettings;
import com.opera.max.core.util.DataSizeFormatter;
import com.opera.max.core.util.StringUtils;
import com.opera.max.core.util.TimeSpan;
import com.opera.max.core.web.AbstractUsageTracker;
import com.opera.max.core.web.DataUsage;
import com.opera.max.core.web.FilteredUsageCollector;
import com.opera.max.core.web.MainThreadDispatcher;
import com.opera.max.core.web.TrafficRule;
import com.opera.max.core.web.WebUsageManager;

public class MonthUsageItem {
    protected final MonthUsageHost host;
    private final int type;
    boolean empty = true;
    String label;

    String usedLabel;
    String remainLabel;

    FilteredUsageCollector collector;

    private final MainThreadDispatcher dispatcher = new MainThreadDispatcher() {

        @Override
        public final void onDispatch(AbstractUsageTracker abstractUsageTracker)
        {
            if (MonthUsageItem.this.updateLabels()) {
                MonthUsageItem.this.host.onItemChanged(MonthUsageItem.this);
            }
        }
    };

    boolean fetching;

    protected MonthUsageItem(MonthUsageHost host, int type) {
        this.host = host;
        this.type = type;
    }

    protected final void load(TimeSpan monthTime) {
        // A previous collector is reset before being replaced.
        if (collector != null) {
            collector.reset();
        }

        AppSettings settings = AppSettings.getInstance(host.getContext());
        TrafficRule rule = TrafficRule.forUid(type, settings.getCarrierTypes());
        collector = WebUsageManager.getInstance(host.getContext()).getFilteredUsage(monthTime, rule, dispatcher);
        // The new collector starts running or not according to the current fetching flag.
        collector.setRunning(fetching);
        updateLabels();
    }

    /**
     * Needs a prior load, since it reloads the collector's own time span.
     */
    public final void reload() {
        load(collector.source);
    }

    final boolean updateLabels() {
        boolean labelChenged = false;
        DataUsage usage = collector.readUsage();
        empty = usage.isEmpty();
        // Used and remaining sizes are both formatted with the unit chosen for the used amount.
        // remainLabel is recomputed only when usedLabel changes, while empty is set on every call.
        String timerTickLabel = DataSizeFormatter.formatSize(usage.getUsed(), usage.getUsed(), false) + DataSizeFormatter.unitName(usage.getUsed()) ;

        if (!StringUtils.equalsNullSafe(usedLabel, timerTickLabel)) {
            labelChenged = true;
            usedLabel = timerTickLabel;
            remainLabel = DataSizeFormatter.formatSize(usage.getFree(), usage.getUsed(), false) + DataSizeFormatter.unitName(usage.getUsed()) ;
        }

        return labelChenged;
    }
}

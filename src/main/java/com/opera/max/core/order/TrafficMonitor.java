/*
 * Contract for cellular traffic statistics, selected by operator id, app uid and time range in the
 * units TimeSpan.between takes. In TrafficServiceImpl, a query returns null when the operator id
 * or uid cannot be resolved into a rule.
 */
package com.opera.max.core.order;

import java.util.Map;

public interface TrafficMonitor {

    void open();

    void close();

    void refresh(String operatorId);

    TrafficRecord queryUsage(
            String operatorId,
            int uid,
            long start,
            long end,
            boolean lockedUsage);

    Map queryUsageMap(
            String operatorId,
            long start,
            long end,
            boolean lockedUsage);

    TrafficRecord[] queryUsageSeries(
            String operatorId,
            int uid,
            long start,
            long end,
            long interval,
            boolean lockedUsage);

}

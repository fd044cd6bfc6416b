/*
 * Four plain page constants with no fields; only names and order distinguish them.
 */
package com.opera.max.core.util;

public enum StatisticsPage {
    TIMELINE,
    TRAFFIC_RANKING,
    APP_CONTROL_BLOCK,
    TRAFFC_STAT;


}

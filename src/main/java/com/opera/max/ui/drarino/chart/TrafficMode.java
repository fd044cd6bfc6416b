/*
 * Selects whether charts measure used traffic or saved traffic.
 */
package com.opera.max.ui.drarino.chart;

public enum TrafficMode {
    TRAFFIC_USED,
    TRAFFIC_SAVED
}

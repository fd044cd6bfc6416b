/*
 * The two ways a daily traffic limit can be expressed, saved by ordinal.
 */
package com.opera.max.ui;

public enum TrafficLimitType {
    RATIO,
    VALUE
}

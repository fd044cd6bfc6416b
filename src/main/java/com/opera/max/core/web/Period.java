/*
 * Two period choices, daily and monthly.
 */
package com.opera.max.core.web;

public enum Period {
    DAILY,
    MONTHLY;
}

/*
 * Two period constants: today and this week.
 */
package com.opera.max.notification;

enum StatsPeriod {
    TODAY,
    WEEK
}

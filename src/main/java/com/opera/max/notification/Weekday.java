/*
 * Seven day constants from Monday to Sunday, so ordinal 0 is MON and 6 is SUN.
 */
package com.opera.max.notification;

enum Weekday {
    MON,
    TUE,
    WED,
    THU,
    FRI,
    SAT,
    SUN
}

/*
 * Each constant carries a day count, zero for DISABLE; UserSettings stores the ordinals.
 */
package com.opera.max.core;

public enum PackageAutoQueryInterval {
    ONEDAY(1), THREEDAY(3), ONEWEEK(7), DISABLE(0);

    private int intervalDays;

    PackageAutoQueryInterval(int interval){
        intervalDays = interval;
    }

}

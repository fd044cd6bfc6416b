/*
 * Receives the month's TimeSpan when a popup tap picks a different month.
 */
package com.opera.max.ui.v2;

import com.opera.max.core.util.TimeSpan;

public interface OnMonthSelectedListener {
    void onMonthSelected(final TimeSpan monthTime);
}

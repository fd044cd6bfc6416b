/*
 * Callback that DailyUsageLoader invokes after replacing its list of daily records.
 */
package com.opera.max.core.web;

public interface ListUpdateListener {
    void onListUpdated();
}

/*
 * Owner of MonthUsageItems: supplies their context and hears when an item's labels change.
 */
package com.opera.max.ui.v2;

import android.content.Context;

public interface MonthUsageHost {
    void onItemChanged(MonthUsageItem item);

    Context getContext();
}

/*
 * Mutable holder that pairs an app record with a primary and a secondary float cost.
 */
package com.opera.max.ui.v5;

import com.opera.max.core.web.AppRecord;

public final class AppCostRecord {
    public AppRecord app;
    public float primaryCost;
    public float secondaryCost;

    public AppCostRecord(AppRecord app, float primaryCost, float secondaryCost) {
        this.app = app;
        this.primaryCost = primaryCost;
        this.secondaryCost = secondaryCost;
    }
}

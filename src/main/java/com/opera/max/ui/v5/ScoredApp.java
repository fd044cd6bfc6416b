/*
 * Immutable pairing of an app record with its rate and the adapter that created it.
 */
package com.opera.max.ui.v5;

import com.opera.max.core.web.AppRecord;

final class ScoredApp {
    final SavePredictResultAdapter adapter;
    public final AppRecord app;
    public final float rate;

    public ScoredApp(SavePredictResultAdapter adapter, AppRecord app, float rate) {
        this.adapter = adapter;
        this.app = app;
        this.rate = rate;
    }
}

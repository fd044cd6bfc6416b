package com.opera.max.core.config;

import android.content.Context;

import com.opera.max.core.analytics.StatListener;
import com.opera.max.core.stats.Statistics;

import org.json.JSONObject;

import java.util.Map;

/**
 * The in-house analytics agent: hands the events that StatRegistry lets through to the statistics
 * reporter (core/stats), which counts them and uploads the counts. The app's package is its app
 * key there.
 */
public final class StatAgent implements StatListener {

    @Override
    public final void onInit(Context context) {
        Statistics.init(context, context.getPackageName());
    }

    @Override
    public final void onEvent(String eventID) {
        Statistics.onEvent(eventID);
    }

    @Override
    public final void onEventWithParams(String eventID, Map<String, String> params) {
        Statistics.onEventData(eventID, new JSONObject(params));
    }

    @Override
    public final void onResume(Context context) {
    }

    /** The counts are saved when a screen leaves. */
    @Override
    public final void onPause(Context context) {
        Statistics.flush();
    }

    @Override
    public final void onStart(Context context) {
    }

    @Override
    public final void onStop(Context context) {
    }
}

/*
 * Forwards analytics events to MobclickAgent, using the application context captured on the most
 * recent onResume. The context is held weakly and starts empty, so events raised before any
 * onResume, or after the context is collected, are dropped. onInit, onStart and onStop do nothing.
 */
package com.opera.max.analytics;

import android.content.Context;

import com.opera.max.core.analytics.StatListener;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public final class UmengStatAgent implements StatListener {
    private final String tag;
    private WeakReference<Context> activityContext;

    public UmengStatAgent() {
        this.tag = "UMengStatAgent";
        this.activityContext = new WeakReference<Context>(null);
        MobclickAgent.setDebugMode(false);
    }

    @Override
    public final void onInit(final Context context) {
    }

    @Override
    public final void onStart(final Context context) {
    }

    @Override
    public final void onStop(final Context context) {
    }

    @Override
    public final void onEventWithParams(final String eventId, final Map<String, String> mobParams) {
        final Context context = this.activityContext.get();
        // Parameters go through only when the map is a HashMap, the type MobclickAgent takes here.
        // Any other Map implementation drops the event.
        if (context != null && mobParams instanceof HashMap) {
            MobclickAgent.onEvent(context, eventId, (HashMap<String, String>) mobParams);
        }
    }

    @Override
    public final void onEvent(final String eventId) {
        final Context context = this.activityContext.get();
        if (context != null) {
            MobclickAgent.onEvent(context, eventId);
        }
    }

    @Override
    public final void onResume(final Context activity) {
        // Keeps the application context rather than the activity that was passed in.
        this.activityContext = new WeakReference<Context>(activity.getApplicationContext());
        MobclickAgent.onResume(activity.getApplicationContext());
    }

    @Override
    public final void onPause(final Context activity) {
        MobclickAgent.onPause(activity.getApplicationContext());
    }
}

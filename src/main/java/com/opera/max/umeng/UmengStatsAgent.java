/*
 * Forwards analytics events to the Umeng MobclickAgent. onStart stores the application context in
 * a weak reference and reports a resume to the agent, and onStop reports a pause. The event
 * methods use that stored context and drop the event when it is gone or was never set. onInit,
 * onResume and onPause do nothing.
 */
package com.opera.max.umeng;

import android.content.Context;

import com.opera.max.core.analytics.StatListener;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public final class UmengStatsAgent implements StatListener {
    private final String agentName = "UMengStatAgent";
    /**
     * Refers to nothing until onStart runs, so events sent earlier are dropped.
     */
    private WeakReference<Context> contextRef = new WeakReference<>(null);

    public UmengStatsAgent() {
        MobclickAgent.setDebugMode(false);
    }

    @Override
    public final void onInit(Context context) {
    }

    @Override
    public final void onResume(Context context) {
    }

    @Override
    public final void onPause(Context context) {
    }

    @Override
    public final void onEventWithParams(String tag, Map<String, String> params) {
        Context context = this.contextRef.get();
        // Parameter maps that are not HashMap instances are skipped, because the agent call here
        // takes a HashMap.
        if (context != null && (params instanceof HashMap)) {
            MobclickAgent.onEvent(context, tag, (HashMap) params);
        }
    }

    @Override
    public final void onEvent(String tag) {
        Context context = this.contextRef.get();
        if (context != null) {
            MobclickAgent.onEvent(context, tag);
        }
    }

    @Override
    public final void onStart(Context context) {
        // Stores the application context rather than the given one, and resumes the agent with
        // that same context.
        this.contextRef = new WeakReference<>(context.getApplicationContext());
        MobclickAgent.onResume(context.getApplicationContext());
    }

    @Override
    public final void onStop(Context context) {
        MobclickAgent.onPause(context.getApplicationContext());
    }
}

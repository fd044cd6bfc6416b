/*
 * Contract for ping tasks: the dispatcher asks isDue, then gets the URL and body, calls onSent or
 * onFailed, and reads getNextPingTime to schedule the next check.
 */
package com.opera.max.core.network;

import org.json.JSONException;

public abstract class PingTask {
    protected String body;

    public abstract boolean isPeriodic();

    /**
     * Defaults to true; DdsPing overrides it with its stored flag.
     */
    public boolean isFirstLaunch() {
        return true;
    }

    public abstract String getUrl();

    public abstract String buildBody() throws JSONException;

    public abstract void onFailed();

    public abstract void onSent();

    public abstract boolean isDue();

    public abstract long getNextPingTime();
}

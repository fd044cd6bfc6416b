package com.opera.max.core.web;

public interface TriggerCallback {

    /**
     * Called from LooperTask.execute.
     */
    void onTrigger();
}

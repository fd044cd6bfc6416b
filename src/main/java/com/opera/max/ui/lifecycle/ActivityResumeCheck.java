/*
 * Reports whether the most recently resumed LifecycleActivity is still in the resumed state.
 */
package com.opera.max.ui.lifecycle;

public final class ActivityResumeCheck {
    public ActivityResumeCheck() {
    }

    public static boolean isActivityResumed() {
        return LifecycleActivity.getResumedActivity() != null;
    }
}

/*
 * Base activity that records which lifecycle callback it last passed and keeps a static pointer to
 * the most recently resumed instance, so other code can find the activity currently in front.
 */
package com.opera.max.core.util;

import android.app.Activity;
import android.os.Bundle;

import com.opera.max.ui.v5.DialogActivity;

public class LifecycleActivity extends Activity {
    private static LifecycleActivity resumed;
    private ActivityState state;

    public LifecycleActivity() {
        this.state = ActivityState.UNKNOWN;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.state = ActivityState.CREATED;
    }

    @Override
    public void onStart() {
        super.onStart();
        this.state = ActivityState.STARTED;
    }

    @Override
    public void onStop() {
        super.onStop();
        this.state = ActivityState.STOPPED;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.state = ActivityState.RESUMED;
        // The pointer is cleared only on destroy, not on pause or stop, so getResumed may return
        // an activity that is paused or stopped.
        resumed = this;
    }

    @Override
    public void onPause() {
        super.onPause();
        this.state = ActivityState.PAUSED;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.state = ActivityState.DESTROYED;
        if (resumed == this) {
            resumed = null;
        }
    }

    public static LifecycleActivity getResumed() {
        return resumed;
    }

    public static LifecycleActivity getActive() {
        // Checking the state filters out a remembered activity that has since paused or stopped.
        return (resumed == null || resumed.state != ActivityState.RESUMED) ? null : resumed;
    }

    public static LifecycleActivity getForegroundNonDialog() {
        LifecycleActivity active = getActive();
        // Dialog-style activities are not counted as the foreground activity.
        if (active == null || (active instanceof DialogActivity)) {
            return null;
        }
        return active;
    }
}

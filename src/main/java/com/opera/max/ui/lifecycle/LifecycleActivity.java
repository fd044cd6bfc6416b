/*
 * Activity base that records its own lifecycle stage in each callback and keeps a static reference
 * to the last activity resumed. getResumedActivity returns that activity only while its stage is
 * still RESUMED. onDestroy clears the reference when the destroyed activity is the one held.
 */
package com.opera.max.ui.lifecycle;

import android.app.Activity;
import android.os.Bundle;

public class LifecycleActivity extends Activity {
    private static LifecycleActivity current = null;
    private ActivityState state = ActivityState.UNKNOWN;

    public LifecycleActivity() {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.state = ActivityState.CREATED;
    }

    public void onStart() {
        super.onStart();
        this.state = ActivityState.STARTED;
    }

    public void onStop() {
        super.onStop();
        this.state = ActivityState.STOPPED;
    }

    public void onResume() {
        super.onResume();
        this.state = ActivityState.RESUMED;
        current = this;
    }

    public void onPause() {
        super.onPause();
        this.state = ActivityState.PAUSED;
    }

    public void onDestroy() {
        super.onDestroy();
        this.state = ActivityState.DESTROYED;
        if(current == this) {
            current = null;
        }

    }

    public static LifecycleActivity getResumedActivity() {
        // After onPause the reference remains, but the stage check makes this return null until
        // the next onResume.
        return current != null && ((LifecycleActivity)current).state == ActivityState.RESUMED ? current : null;
    }
}

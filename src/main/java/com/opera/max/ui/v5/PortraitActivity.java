/*
 * A transparent activity with an empty frame as its content, launched in a new task, excluded from
 * recents and without animation, so that a queued Runnable can run once it resumes. start launches
 * only while no instance is recorded, and it stores the action. onResume runs that action once and
 * clears it. close finishes the recorded instance. onDestroy clears the static references only if
 * they still point at the instance being destroyed.
 */
package com.opera.max.ui.v5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.opera.max.ui.v2.BaseWebActivity;

public class PortraitActivity extends BaseWebActivity {

    private static PortraitActivity instance;
    private static Runnable pendingAction;


    /**
     * Does nothing, not even store the action, while an instance is recorded. The instance is set
     * only in onCreate.
     */
    public static synchronized void start(Context context, Runnable pendingAction) {
        if (instance == null) {
            Intent intent = new Intent(context, PortraitActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            context.startActivity(intent);
            PortraitActivity.pendingAction = pendingAction;
        }
    }

    public static synchronized void close() {
        if (instance != null) {
            instance.finish();
            instance = null;
            pendingAction = null;
        }
    }

    public static Activity getInstance() {
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Recorded here rather than in start, so getInstance returns null until the activity has
        // been created.
        instance = this;

        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setBackgroundColor(Color.TRANSPARENT);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(frameLayout);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each stored action runs at most once; later resumes find it null.
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The guard keeps a newer instance recorded if an older one is destroyed afterwards.
        if (instance == this) {
            instance = null;
            pendingAction = null;
        }
    }
}

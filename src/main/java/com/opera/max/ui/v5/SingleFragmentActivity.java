package com.opera.max.ui.v5;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.drarino.max.sdk.R;

/**
 * Wraps around fragment acting as content of this activity.
 * <p/>
 * Uses a frame as a root content view.
 */
public abstract class SingleFragmentActivity extends ActionBarHostActivity {

    FrameLayout fragmentRootFrame;

    protected abstract Fragment createFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v5_single_fragment_frame);
        fragmentRootFrame = (FrameLayout) findViewById(R.id.fragment_root_frame);
        // replace removes any fragment already in content_container, including one restored by the
        // system, so only the new instance remains.
        FragmentTransaction ft = this.getFragmentManager().beginTransaction();
        ft.replace(R.id.content_container, createFragment()).commit();
    }
}

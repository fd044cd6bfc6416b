/*
 * Activity whose whole content is one FrameLayout; during onCreate, a replace transaction puts the
 * fragment returned by the subclass's createFragment into it.
 */
package com.opera.max.ui.v2;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.opera.max.ui.v5.ActionBarHostActivity;

public abstract class FragmentHostActivity extends ActionBarHostActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The fixed id 1 ties the container to the transaction below, which finds it by this id.
        int containerId = 1;
        container.setId(containerId);
        setContentView(container);

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(containerId, createFragment());
        transaction.commit();
    }

    /**
     * Called from onCreate after super.onCreate returns, so any fields it reads must be set before
     * then.
     */
    protected abstract Fragment createFragment();
}

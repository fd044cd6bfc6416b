/*
 * Fixes the fragment lifecycle methods as final and routes each to a hook: creation to onSetup,
 * view creation to createContent, view teardown to releaseContent and resume to onShown.
 * Subclasses supply the title resource and content, and may override the icon and the two optional
 * hooks.
 */
package com.opera.max.ui.v2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.ui.BugWorkaroundFragment;

public abstract class BaseV2Fragment extends BugWorkaroundFragment {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onSetup(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContent(inflater, container, savedInstanceState);
    }

    @Override
    public final void onDestroyView() {
        // Content is released before the base class tears the view down.
        releaseContent();
        super.onDestroyView();
    }

    @Override
    public final void onResume() {
        super.onResume();
        onShown();
    }

    public final String getTitle() {
        // The title comes from application resources, so no attached activity is needed.
        return ApplicationEnvironment.getAppContext().getResources().getString(getTitleId());
    }

    public int getIconId() {
        // -1 unless a subclass supplies an icon.
        return -1;
    }

    public abstract int getTitleId();

    protected abstract View createContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void releaseContent();

    public void onSetup(Bundle savedInstanceState) {
    }

    public void onShown() {
    }

}

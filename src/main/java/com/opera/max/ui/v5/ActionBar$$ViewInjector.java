/*
 * Copies the views of an inflated ActionBar layout into the named fields of an ActionBar, and
 * clears them again later. inject looks up each view by id through the Finder and stores it with
 * InjectUtils.setMember. It also attaches a click listener that forwards home clicks to
 * onClickHome. reset writes null into the same four fields.
 */
package com.opera.max.ui.v5;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectUtils;
import butterknife.internal.DebouncingOnClickListener;

import com.drarino.max.sdk.R;

public class ActionBar$$ViewInjector
{
    /**
     * Each description string names the field and the method that depend on the id. ButterKnife's
     * findRequiredView puts that text in the error it raises when the view is absent.
     */
    public static void inject(final ButterKnife.Finder finder, final ActionBar target, final Object source, final boolean isDebug) {
        final View view = finder.findRequiredView(source, R.id.title, "field 'mTitleView'");
        if (view != null) {
            InjectUtils.setMember(target, target.getClass(), "mTitleView", view, isDebug);
        }
        final View view2 = finder.findRequiredView(source, R.id.icon, "field 'mIconView'");
        if (view2 != null) {
            InjectUtils.setMember(target, target.getClass(), "mIconView", view2, isDebug);
        }
        final View view3 = finder.findRequiredView(source, R.id.home, "field 'mHome' and method 'onClickHome'");
        if (view3 != null) {
            InjectUtils.setMember(target, target.getClass(), "mHome", view3, isDebug);
            // The listener keeps the ActionBar it was given, so the home view's clicks reach that
            // same ActionBar for as long as the view exists.
            view3.setOnClickListener(new HomeClickListener(target));
        }
        final View view4 = finder.findRequiredView(source, R.id.menu_container, "field 'mMenuContainer'");
        if (view4 != null) {
            InjectUtils.setMember(target, target.getClass(), "mMenuContainer", view4, isDebug);
        }
    }
    
    /**
     * Fields go back to null in the order they were injected. Views must be injected again before
     * any code that uses them runs.
     */
    public static void reset(final ActionBar target, final boolean isDebug) {
        InjectUtils.setMember(target, target.getClass(), "mTitleView", null, isDebug);
        InjectUtils.setMember(target, target.getClass(), "mIconView", null, isDebug);
        InjectUtils.setMember(target, target.getClass(), "mHome", null, isDebug);
        InjectUtils.setMember(target, target.getClass(), "mMenuContainer", null, isDebug);
    }

    /**
     * ButterKnife's DebouncingOnClickListener filters rapid repeat clicks, so onClickHome is not
     * fired twice by a double tap.
     */
    static final class HomeClickListener extends DebouncingOnClickListener {
        final ActionBar target;

        HomeClickListener(final ActionBar target) {
            this.target = target;
        }

        @Override
        public final void doClick(final View view) {
            this.target.onClickHome();
        }
    }
}

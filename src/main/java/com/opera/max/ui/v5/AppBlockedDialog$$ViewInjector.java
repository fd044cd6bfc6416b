/*
 * Binds the app-blocked dialog's message text and its no-more-prompt checkbox on top of the fields
 * it inherits from ConfirmDialog. reset clears the parent's fields first and then these two.
 */
package com.opera.max.ui.v5;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectUtils;

import com.drarino.max.sdk.R;

public class AppBlockedDialog$$ViewInjector
{
    public static void inject(final ButterKnife.Finder finder, final AppBlockedDialog target, final Object source, final boolean isDebug) {
        // The parent injector runs first, so the base dialog's fields are set before this
        // subclass's two views.
        ConfirmDialog$$ViewInjector.inject(finder, target, source, isDebug);
        final View view = finder.findRequiredView(source, R.id.content, "field 'mContentView'");
        if (view != null) {
            InjectUtils.setMember(target, target.getClass(), "mContentView", view, isDebug);
        }
        final View view2 = finder.findRequiredView(source, R.id.nomore_prompt, "field 'mNoMorePrompt'");
        if (view2 != null) {
            InjectUtils.setMember(target, target.getClass(), "mNoMorePrompt", view2, isDebug);
        }
    }
    
    /**
     * Clears the same fields in the same order as inject.
     */
    public static void reset(final AppBlockedDialog target, final boolean isDebug) {
        ConfirmDialog$$ViewInjector.reset(target, isDebug);
        InjectUtils.setMember(target, target.getClass(), "mContentView", null, isDebug);
        InjectUtils.setMember(target, target.getClass(), "mNoMorePrompt", null, isDebug);
    }
}

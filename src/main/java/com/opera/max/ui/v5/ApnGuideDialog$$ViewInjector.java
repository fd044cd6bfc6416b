/*
 * Binds the APN guide dialog's checkbox after first binding the fields it inherits from
 * ConfirmDialog, and clears them in the same order.
 */
package com.opera.max.ui.v5;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectUtils;

import com.drarino.max.sdk.R;

public class ApnGuideDialog$$ViewInjector
{
    public static void inject(final ButterKnife.Finder finder, final ApnGuideDialog target, final Object source, final boolean isDebug) {
        // The ConfirmDialog fields are bound first, so the base dialog's views are in place before
        // this subclass's own field.
        ConfirmDialog$$ViewInjector.inject(finder, target, source, isDebug);
        final View view = finder.findRequiredView(source, R.id.apn_nomore_prompt, "field 'mNoMorePrompt'");
        if (view != null) {
            InjectUtils.setMember(target, target.getClass(), "mNoMorePrompt", view, isDebug);
        }
    }
    
    public static void reset(final ApnGuideDialog target, final boolean isDebug) {
        // The parent's fields are cleared first, mirroring inject.
        ConfirmDialog$$ViewInjector.reset(target, isDebug);
        InjectUtils.setMember(target, target.getClass(), "mNoMorePrompt", null, isDebug);
    }
}

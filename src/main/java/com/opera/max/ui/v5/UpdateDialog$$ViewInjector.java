/*
 * Binds the update dialog's description text by id after the parent dialog's bindings, and clears
 * it in reset. The field is set by its name string, which must match the field in the dialog
 * class.
 */
package com.opera.max.ui.v5;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectUtils;

import com.drarino.max.sdk.R;

public class UpdateDialog$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.opera.max.ui.v5.UpdateDialog target, Object source, boolean debug) {
        // Parent bindings go first, so the base dialog's views are bound too.
        com.opera.max.ui.v5.ConfirmDialog$$ViewInjector.inject(finder, target, source, debug);
        View view;
        view = finder.findRequiredView(source, R.id.umeng_update_content, "field 'mDescriptionView'");
        if (view != null) {
            InjectUtils.setMember(target, target.getClass(), "mDescriptionView", view, debug);
        }
    }

    public static void reset(com.opera.max.ui.v5.UpdateDialog target, boolean debug) {
        com.opera.max.ui.v5.ConfirmDialog$$ViewInjector.reset(target, debug);
        InjectUtils.setMember(target, target.getClass(), "mDescriptionView", null, debug);
    }
}

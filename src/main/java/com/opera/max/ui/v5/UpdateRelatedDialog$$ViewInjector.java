/*
 * Binds the message text of the update-related dialog by id after the parent dialog's bindings,
 * and clears it in reset. The name string must match the dialog's field.
 */
package com.opera.max.ui.v5;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectUtils;

import com.drarino.max.sdk.R;

public class UpdateRelatedDialog$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.opera.max.ui.v5.UpdateRelatedDialog target, Object source, boolean debug) {
        // Parent bindings go first, so the base dialog's views are bound too.
        com.opera.max.ui.v5.ConfirmDialog$$ViewInjector.inject(finder, target, source, debug);
        View view;
        view = finder.findRequiredView(source, R.id.message, "field 'mMessageView'");
        if (view != null) {
            InjectUtils.setMember(target, target.getClass(), "mMessageView", view, debug);
        }
    }

    public static void reset(com.opera.max.ui.v5.UpdateRelatedDialog target, boolean debug) {
        com.opera.max.ui.v5.ConfirmDialog$$ViewInjector.reset(target, debug);
        InjectUtils.setMember(target, target.getClass(), "mMessageView", null, debug);
    }
}

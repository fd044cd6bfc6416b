/*
 * Binds the input box dialog's views. The base ConfirmDialog fields are injected first, then the
 * EditText with id drarino_dialog_input_box goes into mInputBox. reset clears them in the same
 * order.
 */
package com.opera.max.ui.drarino;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectUtils;

import com.opera.max.ui.v5.ConfirmDialog$$ViewInjector;
import com.drarino.max.sdk.R;

public class DrarinoInputBoxDialogFragment$$ViewInjector {
    public DrarinoInputBoxDialogFragment$$ViewInjector() {
    }

    public static void inject(ButterKnife.Finder finder, DrarinoInputBoxDialogFragment target, Object source, boolean optional) {
        ConfirmDialog$$ViewInjector.inject(finder, target, source, optional);
        // If the layout lacks this view, findRequiredView reports it using this field name.
        View view = finder.findRequiredView(source, R.id.drarino_dialog_input_box, "field \'mInputBox\'");
        if(view != null) {
            InjectUtils.setMember(target, target.getClass(), "mInputBox", view, optional);
        }
    }

    public static void reset(DrarinoInputBoxDialogFragment target, boolean optional) {
        ConfirmDialog$$ViewInjector.reset(target, optional);
        InjectUtils.setMember(target, target.getClass(), "mInputBox", null, optional);
    }
}

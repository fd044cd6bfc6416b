/*
 * Plain holder of the texts, listeners and default check state used to build a confirmation
 * dialog; it has no behaviour.
 */
package com.opera.max.ui.drarino;

import android.view.View;

public final class ConfirmDialogParams {
    CharSequence title;
    public CharSequence message;
    CharSequence buttonText;
    CharSequence hint;
    OnCheckChangedListener callback;

    CharSequence extraMessage;
    View.OnClickListener okListener;
    View.OnClickListener cancelListener;

    CharSequence checkText;
    boolean checkedByDefault;
}

/*
 * Plain holder of the texts, check state and listeners that DrarinoConfirmDialog.createFromParams
 * copies field by field into a new dialog.
 */
package com.opera.max.ui.drarino;

import android.view.View;

public final class DialogParams {
    CharSequence title;
    CharSequence content;
    CharSequence extraContent;
    CharSequence confirmCaption;
    CharSequence cancelCaption;
    CharSequence checkCaption;
    boolean checked;
    View.OnClickListener confirmListener;
    View.OnClickListener cancelListener;
    OnConfirmResultListener resultListener;
}

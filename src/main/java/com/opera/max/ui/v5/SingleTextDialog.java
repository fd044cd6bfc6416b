/*
 * A ConfirmDialog whose content is a single TextView. Subclasses supply the text and the two
 * button labels. The label from getCancelButtonText goes to setOkText, and the label from
 * getConfirmButtonText goes to setCancelText.
 */
package com.opera.max.ui.v5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarino.max.sdk.R;

public abstract class SingleTextDialog extends ConfirmDialog {

    @Override
    protected final View createContentView(LayoutInflater inflater, ViewGroup container) {
        TextView contentView = (TextView) inflater.inflate(R.layout.v5_dialog_single_text, container, false);
        // The text comes from the subclass's updateTitleViews.
        contentView.setText(updateTitleViews());
        setOkText(getCancelButtonText());
        setCancelText(getConfirmButtonText());
        return contentView;
    }

    protected abstract String updateTitleViews();

    protected abstract String getCancelButtonText();

    protected abstract String getConfirmButtonText();
}

/*
 * Dialog with a fixed update title, a message and no cancel button. setMessage may be called
 * before or after the content view exists, because the text is kept in a field and applied
 * whenever both the text and the bound view are present.
 */
package com.opera.max.ui.v5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.drarino.max.sdk.R;

public class UpdateRelatedDialog extends ConfirmDialog {
    @InjectView(R.id.message)
    private TextView mMessageView;

    private String messageText;

    /**
     * Returns this so calls can be chained when building the dialog.
     */
    public final UpdateRelatedDialog setMessage(String message) {
        messageText = message;
        updateTitleViews();
        return this;
    }

    @Override
    protected final View createContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.v5_dialog_update_related, container, false);
        ButterKnife.inject(this, view);
        setDialogTitle(getString(R.string.v5_menu_update));
        updateTitleViews();
        hideCancelButton();
        return view;
    }
    @Override
    protected final void onDestroyContent() {
        ButterKnife.reset(this);
    }

    private void updateTitleViews() {
        // Before inflation the view is null, so the text is only stored; createContentView applies
        // it after binding.
        if (messageText != null && mMessageView != null) {
            mMessageView.setText(messageText);
        }
    }
}

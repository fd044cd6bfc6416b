/*
 * A dialog fragment that shows a progress layout with an optional message. newInstance marks it as
 * not cancellable through its arguments, and onCreate applies that flag. setMessage may be called
 * before or after the view exists. The text is stored and written to the TextView whenever both
 * are available, so the order of calls does not matter.
 */
package com.opera.max.ui.v5;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.opera.max.ui.BugWorkaroundDialogFragment;
import com.drarino.max.sdk.R;

/**
 * V5 Progress dialog.
 * 
 */
public final class ProgressDialog2 extends BugWorkaroundDialogFragment {
    private CharSequence message;
    private TextView messageView;

    public static ProgressDialog2 newInstance() {
        ProgressDialog2 dialog = new ProgressDialog2();
        Bundle args = new Bundle();
        args.putBoolean("cancellable", false);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // The default of true only applies if the bundle lacks the key. A dialog built without
            // arguments skips this call and keeps its existing cancelable setting.
            setCancelable(args.getBoolean("cancellable", true));
        }
    }

    /**
     * Set message text for the dialog.
     */
    public final ProgressDialog2 setMessage(CharSequence message) {
        this.message = message;
        updateMessage();
        // Returning this allows chaining, e.g. newInstance().setMessage(text).
        return this;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v5_dialog_progress, container, false);
        this.messageView = (TextView)view.findViewById(R.id.message);
        // This applies a message that was set before the view existed.
        updateMessage();
        return view;
    }

    private void updateMessage() {
        // If either the message or the view is missing, nothing happens yet; the other path
        // (setMessage or onCreateView) applies the text later.
        if (this.message == null || this.messageView == null) {
            return;
        }
        this.messageView.setText(this.message);
    }
}

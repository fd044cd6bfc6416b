/*
 * Shows a confirm dialog whose body is a single EditText. newInstance stores the title, hint,
 * initial text, button labels and callback in fields. onCreate restores the saved ones, and
 * createContentView builds the body from them. onStart sizes the window and then focuses the field
 * with the keyboard raised. A main-thread Handler carries the focus step, and onDestroyView drops
 * any pending post so it does not run after the view is gone.
 */
package com.opera.max.ui.drarino;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.core.util.DialogUtils;
import com.opera.max.core.util.SoftInputUtils;
import com.opera.max.ui.v5.ConfirmDialog;
import com.drarino.max.sdk.R;

/**
 * Confirm dialog with a single text field. Its settings are plain fields that newInstance fills;
 * they are kept in the saved state, and a recreated host hands the callback in again.
 */
public class DrarinoInputBoxDialogFragment extends ConfirmDialog {
    private String initialText;
    private String hint;
    /**
     * Set to true by newInstance and carried through the saved state along with the other
     * settings.
     */
    boolean inputEnabled;
    /**
     * Bound to the main looper, so FocusInputRunnable runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Filled by ButterKnife.inject in createContentView and set back to null by onDestroyContent.
     */
    @InjectView(R.id.drarino_dialog_input_box)
    EditText mInputBox;

    private View contentView;

    private CharSequence title;
    private CharSequence okText;
    private CharSequence cancelText;
    private InputCallback callback;
    private View.OnClickListener cancelListener;

    /**
     * title, okText and cancelText may be null. A null title hides the title row, a null okText
     * keeps the layout's label, and a null cancelText hides the cancel button.
     */
    public static DrarinoInputBoxDialogFragment newInstance(CharSequence title, String hint, String initialText, CharSequence okText,
                                                       CharSequence cancelText, InputCallback callback) {
        DrarinoInputBoxDialogFragment f = new DrarinoInputBoxDialogFragment();
        f.title = title;
        f.hint = hint;
        f.initialText = initialText;
        f.inputEnabled = true;
        f.okText = okText;
        f.cancelText = cancelText;
        f.callback = callback;
        f.cancelListener = null;
        return f;
    }

    /**
     * createContentView reads the callback when it builds the OK button, so it must be set before
     * then for a recreated dialog's button to use it.
     */
    public final void setCallback(InputCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys match onSaveInstanceState. A null bundle means a fresh instance, so the fields
        // set by newInstance are kept.
        if (savedInstanceState != null) {
            title = savedInstanceState.getCharSequence("title");
            hint = savedInstanceState.getString("hint");
            initialText = savedInstanceState.getString("initialText");
            inputEnabled = savedInstanceState.getBoolean("inputEnabled");
            okText = savedInstanceState.getCharSequence("okText");
            cancelText = savedInstanceState.getCharSequence("cancelText");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putCharSequence("title", title);
        outState.putString("hint", hint);
        outState.putString("initialText", initialText);
        outState.putBoolean("inputEnabled", inputEnabled);
        outState.putCharSequence("okText", okText);
        outState.putCharSequence("cancelText", cancelText);
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();
        // The window's attributes are changed and then written back so that the new width, height
        // and gravity take effect.
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = DialogUtils.getMaxDialogWidth();
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);

        // Posting runs the focus and keyboard step after the current start-up pass has finished,
        // rather than inside it.
        handler.post(new FocusInputRunnable(this));
    }

    @Override
    public void onDestroyView() {
        // A null token removes every pending callback and message on this handler, including a
        // FocusInputRunnable from onStart that has not yet run.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    protected final View createContentView(LayoutInflater inflater, ViewGroup container) {
        contentView = inflater.inflate(R.layout.drarino_dialog_input_box, container,
                false);

        final CharSequence title = this.title;
        final TextView titleTextView = mTitleView;
        final View titleDividerView = mTitleDivider;

        // A null title hides both the title and its divider. The title goes through
        // setDialogTitle, as the base dialog shows only that one again on resume.
        if (title != null) {
            titleTextView.setVisibility(View.VISIBLE);
            titleDividerView.setVisibility(View.VISIBLE);
            setDialogTitle(title.toString());
        } else {
            titleTextView.setVisibility(View.GONE);
            titleDividerView.setVisibility(View.GONE);
        }

        final CharSequence okText = this.okText;
        final InputCallback callback = this.callback;

        final TextView okButton = mOkBtn;
        if (okButton != null) {
            if (okText != null) {
                okButton.setText(okText);
            }
            // The listener captures the callback held at this moment, so a later setCallback does
            // not change what this button calls.
            okButton.setOnClickListener(new InputBoxClickListener(this, callback));
        }

        final CharSequence cancelText = this.cancelText;
        final View.OnClickListener cancelListener = this.cancelListener;
        final TextView cancelButton = mCancelBtn;

        if (cancelButton != null) {
            if (cancelText != null) {
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setText(cancelText);
                cancelButton.setOnClickListener(new InputBoxClickListener(this, cancelListener));
            } else {
                cancelButton.setVisibility(View.GONE);
            }
        }

        // Injection fills mInputBox from contentView, so it must come before the three lines below
        // that use it.
        ButterKnife.inject(this, contentView);
        mInputBox.setHint(hint);
        mInputBox.setText(initialText);
        // Selecting all of initialText lets the first keystroke replace it.
        mInputBox.selectAll();

        return contentView;
    }

    @Override
    public final void onDestroyContent() {
        // Clears the injected fields, so mInputBox stays null until the next createContentView.
        ButterKnife.reset(this);
    }

    /**
     * run expects mInputBox to be injected still; onDestroyView clears pending posts, so it does
     * not run after onDestroyView.
     */
    static final class FocusInputRunnable implements Runnable {
        final DrarinoInputBoxDialogFragment fragment;

        FocusInputRunnable(DrarinoInputBoxDialogFragment dialogFragment) {
            fragment = dialogFragment;
        }

        @Override
        public final void run() {
            fragment.mInputBox.requestFocus();
            SoftInputUtils.showSoftInput2(fragment.mInputBox);
        }
    }
}

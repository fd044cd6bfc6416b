/*
 * Confirmation dialog built on ConfirmDialog that shows a title, up to two text blocks, OK and
 * cancel captions and an optional checkbox. A factory fills the fields, and onSaveInstanceState
 * and onCreate carry the texts and check state across recreation. createContentView reads the
 * fields to fill views and to hide the ones it has no text for. The checkbox writes into checked,
 * and both onOK and onCancel run the matching click listener and then report checked to
 * resultListener.
 */
package com.opera.max.ui.drarino;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.opera.max.ui.v5.ConfirmDialog;
import com.drarino.max.sdk.R;

public final class DrarinoConfirmDialog extends ConfirmDialog {

    /**
     * Current checkbox state. It is written by checkChangedListener, by the factories or by a
     * restored bundle, and read by notifyResult and onSaveInstanceState.
     */
    boolean checked;
    private CharSequence title;
    private CharSequence content;
    private CharSequence extraContent;
    private CharSequence confirmCaption;
    private CharSequence cancelCaption;
    private CharSequence checkCaption;
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;
    private OnConfirmResultListener resultListener;
    private View dialogView;

    /**
     * Keeps checked in step with the checkbox, so the value reported and saved is what the user
     * last ticked.
     */
    private final CompoundButton.OnCheckedChangeListener checkChangedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public final void onCheckedChanged(CompoundButton buttonView,
                boolean isChecked) {
            checked = isChecked;
        }
    };

    /**
     * Pixel text size for the content view. Only values above 0 override the layout's size, so 0
     * keeps it.
     */
    private int contentTextSize = 0;

    private int extraContentTextSize = 0;

    /**
     * Builds a dialog with no checkbox (checkCaption is null) and checked false. Of the three
     * listeners, only confirmListener is set.
     */
    public static DrarinoConfirmDialog create(CharSequence title,
            CharSequence content, CharSequence extraContent,
            CharSequence confirmCaption, CharSequence cancelCaption, View.OnClickListener confirmListener) {
        DrarinoConfirmDialog newFragment = new DrarinoConfirmDialog();
        newFragment.title = title;
        newFragment.content = content;
        newFragment.extraContent = extraContent;
        newFragment.confirmCaption = confirmCaption;
        newFragment.cancelCaption = cancelCaption;
        newFragment.checkCaption = null;
        newFragment.confirmListener = confirmListener;
        newFragment.cancelListener = null;
        newFragment.resultListener = null;
        newFragment.checked = false;
        return newFragment;
    }

    /**
     * Copies every DialogParams field, including checkCaption, cancelListener and resultListener,
     * which create leaves unset.
     */
    public static DrarinoConfirmDialog createFromParams(DialogParams params) {
        DrarinoConfirmDialog newFragment = new DrarinoConfirmDialog();
        newFragment.title = params.title;
        newFragment.content = params.content;
        newFragment.extraContent = params.extraContent;
        newFragment.confirmCaption = params.confirmCaption;
        newFragment.cancelCaption = params.cancelCaption;
        newFragment.checkCaption = params.checkCaption;
        newFragment.confirmListener = params.confirmListener;
        newFragment.cancelListener = params.cancelListener;
        newFragment.resultListener = params.resultListener;
        newFragment.checked = params.checked;
        return newFragment;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Null or empty texts are saved as an empty string, which createContentView treats the
        // same as absent. Only the texts and the check state go into the bundle; the listeners
        // stay in fields only.
        outState.putString("title",
                TextUtils.isEmpty(title) ?
                        "" : title.toString());
        outState.putString("content",
                TextUtils.isEmpty(content) ?
                        "" : content.toString());
        outState.putString("extraContent",
                TextUtils.isEmpty(extraContent) ?
                        "" : extraContent.toString());
        outState.putString("confirmCaption",
                TextUtils.isEmpty(confirmCaption) ?
                        "" : confirmCaption.toString());
        outState.putString("cancelCaption",
                TextUtils.isEmpty(cancelCaption) ?
                        "" : cancelCaption.toString());
        outState.putString("checkCaption",
                TextUtils.isEmpty(checkCaption) ?
                        "" : checkCaption.toString());
        outState.putBoolean("isChecked", checked);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved values replace whatever the factory set, before ConfirmDialog.onCreateView builds
        // the content.
        if (savedInstanceState != null) {
            title = savedInstanceState.getCharSequence("title");
            content = savedInstanceState.getCharSequence("content");
            extraContent = savedInstanceState
                    .getCharSequence("extraContent");
            confirmCaption = savedInstanceState
                    .getCharSequence("confirmCaption");
            cancelCaption = savedInstanceState
                    .getCharSequence("cancelCaption");
            checkCaption = savedInstanceState
                    .getCharSequence("checkCaption");
            checked = savedInstanceState.getBoolean("isChecked");
        }
    }

    @Override
    protected final View createContentView(LayoutInflater inflater, ViewGroup container) {
        dialogView = inflater.inflate(R.layout.drarino_dialog_confirm, container,
                false);
        // An empty or null title still calls setDialogTitle, with empty text, rather than skipping
        // it.
        setDialogTitle(!TextUtils.isEmpty(title) ? title.toString() : "");

        CharSequence contentText = content;
        TextView contentView = (TextView) dialogView.findViewById(R.id.drarino_dialog_content);
        if (contentView != null) {
            contentView.setText(contentText);
            // Blank content hides the view entirely (GONE), so it takes no space.
            contentView.setVisibility(TextUtils.isEmpty(contentText) ? View.GONE : View.VISIBLE);
            if (contentTextSize > 0) {
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
            }
        }

        CharSequence extraContentText = extraContent;
        TextView extraContentView = (TextView) dialogView.findViewById(R.id.drarino_dialog_extra_content);
        if (extraContentView != null) {
            extraContentView.setText(extraContentText);
            extraContentView.setVisibility(TextUtils.isEmpty(extraContentText) ? View.GONE : View.VISIBLE);
            if (extraContentTextSize > 0) {
                extraContentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, extraContentTextSize);
            }
        }

        // Without a confirm caption, the OK button keeps whatever text it already has.
        if (!TextUtils.isEmpty(confirmCaption)) {
            String caption = confirmCaption.toString();
            mOkBtn.setText(caption);
        }

        // An empty cancel caption hides the cancel button, leaving a single-button dialog.
        if (!TextUtils.isEmpty(cancelCaption)) {
            String caption = cancelCaption.toString();
            mCancelBtn.setText(caption);
        } else if (mCancelBtn != null) {
            mCancelBtn.setVisibility(View.GONE);
        }

        CharSequence checkText = checkCaption;
        CompoundButton.OnCheckedChangeListener listener = checkChangedListener;
        CheckBox checkBox = (CheckBox) dialogView.findViewById(R.id.drarino_dialog_check);
        if (checkBox != null) {
            // The checkbox only shows when a check caption exists. setChecked runs before the
            // listener is attached, so restoring the state does not fire checkChangedListener.
            if (!TextUtils.isEmpty(checkText)) {
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setText(checkText);
                checkBox.setChecked(checked);
                if (listener != null) {
                    checkBox.setOnCheckedChangeListener(listener);
                }
            } else {
                checkBox.setVisibility(View.GONE);
            }
        }
        return dialogView;
    }

    @Override
    protected final void onDestroyContent() {
    }

    @Override
    public final void onOK() {
        // Base behaviour runs first. Then confirmListener gets the OK button as its view, and the
        // result callback follows.
        super.onOK();
        if (confirmListener != null) {
            confirmListener.onClick(mOkBtn);
        }
        notifyResult();
    }

    @Override
    public final void onCancel() {
        super.onCancel();
        if (cancelListener != null) {
            cancelListener.onClick(mCancelBtn);
        }
        notifyResult();
    }

    /**
     * Called from both onOK and onCancel, so resultListener learns the check state but not which
     * button closed the dialog.
     */
    private void notifyResult() {
        if (resultListener != null) {
            resultListener.onResult(checked);
        }
    }

}

/*
 * Base dialog fragment that places subclass content in a shared frame with a title, a divider and
 * cancel and OK buttons. onCreateView inflates the frame, injects its views and asks the subclass
 * for content, which goes into the content container. onDestroyView lets the subclass tear down
 * first and then clears the injected fields. Button clicks record the reason in mDismissReason and
 * go through dismissIfAllowed, where an optional result handler can veto the dismissal.
 */
package com.opera.max.ui.v5;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.opera.max.ui.BugWorkaroundDialogFragment;
import com.drarino.max.sdk.R;

import java.lang.reflect.Constructor;

public abstract class ConfirmDialog extends BugWorkaroundDialogFragment {
    private static final String TAG = ConfirmDialog.class.getSimpleName();

    @InjectView(R.id.title)
    public TextView mTitleView;
    @InjectView(R.id.title_divider)
    public View mTitleDivider;
    @InjectView(R.id.cancel)
    public TextView mCancelBtn;
    @InjectView(R.id.ok)
    public TextView mOkBtn;

    private DialogResultHandler mResultListener;
    private String mTitleText;
    private View mContentView;

    /**
     * Stays OUTSIDE_TOUCHED unless one of the two button handlers sets another reason.
     */
    public DialogResult mDismissReason = DialogResult.OUTSIDE_TOUCHED;

    /**
     * Loads the named class, requires it to be a ConfirmDialog subclass with a public no-argument
     * constructor, and instantiates it. Any failure, such as an unknown name, a class of another
     * type or a throwing constructor, returns null.
     */
    public static ConfirmDialog createDialog(String className) {
        ConfirmDialog confirmDialog = null;
        try {
            Class<ConfirmDialog> baseClass = ConfirmDialog.class;
            Class<? extends ConfirmDialog> dialogClass = Class.forName(className).asSubclass(baseClass);
            Constructor<? extends ConfirmDialog> constructor = dialogClass.getConstructor();
            constructor.setAccessible(true);
            confirmDialog = constructor.newInstance();
        } catch (Exception ex) {
        }
        return confirmDialog;
    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup parent);

    protected abstract void onDestroyContent();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.v5_dialog, container, false);
        ButterKnife.inject(this, mContentView);

        // The frame layout must contain a ViewGroup with this id, because the subclass content is
        // added into it.
        ViewGroup contentContainer = (ViewGroup) mContentView.findViewById(R.id.content_container);
        View contentView = createContentView(inflater, contentContainer);
        contentContainer.addView(contentView);

        return mContentView;
    }

    @Override
    public void onDestroyView() {
        onDestroyContent();

        super.onDestroyView();
        ButterKnife.reset(this);
    }

    public final void setDialogTitle(String title) {
        mTitleText = title;
        updateTitleViews();
    }

    /**
     * Uses the injected button directly, so it must be called after onCreateView has run;
     * setCancelText below has the same rule.
     */
    public final void setOkText(String okText) {
        mOkBtn.setText(okText);
    }

    public final void setCancelText(String cancelText) {
        mCancelBtn.setText(cancelText);
    }

    public final void setResultHandler(DialogResultHandler resultListener) {
        mResultListener = resultListener;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The title may be set before the views exist, and refreshing here applies it once they
        // do.
        updateTitleViews();
    }

    @OnClick(R.id.cancel)
    public void onCancel() {
        mDismissReason = DialogResult.CANCEL_CLICKED;
        dismissIfAllowed();
    }

    @OnClick(R.id.ok)
    public void onOK() {
        mDismissReason = DialogResult.OK_CLICKED;
        dismissIfAllowed();
    }

    protected final void dismissIfAllowed() {
        // A handler that returns true keeps the dialog open; with no handler the dialog closes.
        // Dismissal is also skipped when the fragment has no fragment manager.
        boolean cancel = mResultListener != null && mResultListener.handleResult(mDismissReason);

        if (cancel) return;

        if (getFragmentManager() != null) {
            super.dismiss();
        }
    }

    private void updateTitleViews() {
        // Null or empty title text hides both the title and its divider.
        boolean isEmpty = TextUtils.isEmpty(mTitleText);
        if (mTitleView != null) {
            mTitleView.setText(isEmpty ? "" : mTitleText);
            mTitleView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        }

        if (mTitleDivider != null) {
            mTitleDivider.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        }
    }

    protected final void hideCancelButton() {
        if (mCancelBtn != null) {
            mCancelBtn.setVisibility(View.GONE);
        }
    }
}

/*
 * Dialog built on ConfirmDialog that asks for a total and a used package usage value.
 * createContentView inflates the layout, binds both boxes, fills them from totalUsageText and
 * usedUsageText and attaches listeners to the inherited OK and Cancel buttons. onStart sizes the
 * window and posts the focus task through the handler. onDestroyView drops any pending posts, and
 * onDestroyContent unbinds the views.
 */
package com.opera.max.ui.drarino;

import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.core.util.DialogUtils;
import com.opera.max.ui.v5.ConfirmDialog;
import com.drarino.max.sdk.R;

public class DrarinoPackageUsageSettingDialogFragment extends ConfirmDialog {

    @InjectView(R.id.total_package_usage_input_box)
    protected EditText mTotalUsageInputBox;

    @InjectView(R.id.used_package_usage_input_box)
    protected EditText mUsedUsageInputBox;

    private DrarinoMarkerInterface dialogContentView;
    private View.OnClickListener cancelBtn;
    String totalUsageText;
    String usedUsageText;
    private View contentView;
    private Handler handler;

    public DrarinoPackageUsageSettingDialogFragment() {
        handler = new Handler();
    }

    @Override
    public void onDestroyView() {
        // Removing every pending callback keeps the posted focus task from touching a box after
        // the view is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DialogUtils.getMaxDialogWidth();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);

        // Posted instead of run directly, so the focus request runs on a later pass of the main
        // loop, after onStart has returned.
        handler.post(new DrarinoPackageUsageSettingDialogFragment$1(this));
    }

    @Override
    protected final View createContentView(LayoutInflater inflater, ViewGroup container) {
        contentView = inflater.inflate(R.layout.drarino_package_usage_setting_box, container, false);
        ButterKnife.inject(this, contentView);

        mTotalUsageInputBox.setText(totalUsageText);
        // With all the prefilled total selected, the first keystroke replaces it.
        mTotalUsageInputBox.selectAll();
        mUsedUsageInputBox.setText(usedUsageText);

        mOkBtn.setOnClickListener(new UsageSettingClickListener(this, dialogContentView));

        mCancelBtn.setOnClickListener(new UsageSettingClickListener(this, cancelBtn));

        return contentView;
    }

    @Override
    public final void onDestroyContent() {
        mTotalUsageInputBox.dispatchWindowFocusChanged(false);
        mUsedUsageInputBox.dispatchWindowFocusChanged(false);

        ButterKnife.reset(this);
    }
}

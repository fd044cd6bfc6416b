/*
 * A dialog where the user types total, used and remaining traffic for one SIM slot, which are then
 * written into that slot's package query as the summed item. newInstance stores the slot and the
 * starting strings. createContentView inflates the layout, binds and fills the boxes, and sets up
 * the OK and cancel buttons. onStart sizes the window and posts a task that focuses the total box
 * and shows the keyboard. onDestroyView drops pending posts, and onDestroyContent clears the
 * bindings.
 */
package com.opera.max.ui.drarino;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.traffic_package.PackageQueryHelper;
import com.opera.max.core.traffic_package.PackageUsageType;
import com.opera.max.core.util.DialogUtils;
import com.opera.max.core.util.SoftInputUtils;
import com.opera.max.core.util.ToastHelper;
import com.opera.max.ui.v5.ConfirmDialog;
import com.drarino.max.sdk.R;

/**
 * 用户修改本地流量数据的对话框
 */
public class DrarinoPackageUsageDebugDialog extends ConfirmDialog {

    /**
     * Field names must match the strings used in DrarinoPackageUsageDebugDialog$$ViewInjector.
     */
    @InjectView(R.id.total_package_usage_input_box)
    EditText mTotalUsageInputBox;
    @InjectView(R.id.left_package_usage_input_box)
    EditText mLeftUsageInputBox;
    @InjectView(R.id.used_package_usage_input_box)
    EditText mUsedUsageInputBox;

    private String totalUsage;
    private String usedUsage;
    private String leftUsage;
    int slotId;

    View contentView;

    /**
     * The slot and the three strings are kept in plain fields, not in a Bundle, so only the
     * instance built here carries them.
     */
    public static DrarinoPackageUsageDebugDialog newInstance(int slotId, String totalUsage, String usedUsage, String leftUsage) {
        DrarinoPackageUsageDebugDialog fragment = new DrarinoPackageUsageDebugDialog();
        fragment.slotId = slotId;
        fragment.totalUsage = totalUsage;
        fragment.usedUsage = usedUsage;
        fragment.leftUsage = leftUsage;
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        // 宽为最大宽度，高自适应
        attrs.width = DialogUtils.getMaxDialogWidth();
        attrs.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 居中显示
        attrs.gravity = Gravity.CENTER;
        window.setAttributes(attrs);

        // Posting queues the focus and keyboard request behind the current main-thread work
        // instead of running it inside onStart.
        handler.post(new Runnable() {
            @Override
            public void run() {
                mTotalUsageInputBox.requestFocus();
                SoftInputUtils.showSoftInput2(mTotalUsageInputBox);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Removes the pending focus task so it does not touch the input boxes after the view is
        // gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    protected final View createContentView(LayoutInflater inflater, ViewGroup container) {
        contentView = inflater.inflate(R.layout.drarino_package_usage_debug_dialog, container, false);
        ButterKnife.inject(this, contentView);

        mTotalUsageInputBox.setText(totalUsage);
        // Selecting the total text means the first keystroke replaces it.
        mTotalUsageInputBox.selectAll();
        mUsedUsageInputBox.setText(usedUsage);
        mLeftUsageInputBox.setText(leftUsage);
        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text1 = mTotalUsageInputBox.getText().toString();
                String text2 = mUsedUsageInputBox.getText().toString();
                String text3 = mLeftUsageInputBox.getText().toString();
                // Integer.MIN_VALUE marks a field that was left empty or entered as -1, and it is
                // passed to setSingleItem unchanged.
                int total = Integer.MIN_VALUE;
                int used = Integer.MIN_VALUE;
                int left = Integer.MIN_VALUE;
                try {
                    if (!TextUtils.isEmpty(text1)) {
                        // Total must be an integer and is multiplied by 1024; for example, 5
                        // becomes 5120. Used and left take decimals and are truncated, so 1.5
                        // becomes 1536 and 0.3 becomes 307 (from 307.2).
                        int input1 = Integer.parseInt(text1);
                        if (input1 != -1)
                            total = input1 * 1024;  // 转换的KB单位
                    }

                    if (!TextUtils.isEmpty(text2)) {
                        float input2 = Float.parseFloat(text2);
                        if (input2 != -1)
                            used = (int) (1024 * input2);
                    }

                    if (!TextUtils.isEmpty(text3)) {
                        float input3 = Float.parseFloat(text3);
                        if (input3 != -1)
                            left = (int) (1024 * input3);
                    }
                } catch (NumberFormatException e) {
                    // Text in any one box that cannot be parsed cancels the whole save: nothing is
                    // written and the dialog stays open.
                    ToastHelper.showToastSimple(ApplicationEnvironment.getAppContext(), "输入无效", Toast.LENGTH_SHORT);
                    return;
                }
                PackageQueryHelper.getInstance().getQuery(slotId)
                        .setSingleItem(PackageUsageType.SUM, total, used, left);
                dismiss();
            }
        });
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentView.setVisibility(View.INVISIBLE);
                dismiss();
            }
        });
        return contentView;
    }

    @Override
    public final void onDestroyContent() {
        // Clears the injected fields through the generated reset, the parent's fields included.
        ButterKnife.reset(this);
    }

    /**
     * Set when the instance is built, before any lifecycle method runs, and bound to the main
     * looper so posted tasks run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
}

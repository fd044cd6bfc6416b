/*
 * Click handler for the usage-setting dialog's buttons. It either forwards the click to a plain
 * listener, or validates the typed total and used amounts and stores them on the fragment. It then
 * reports which amounts changed, shows a success toast and closes the dialog.
 */
package com.opera.max.ui.drarino;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.util.StatsReporter;
import com.opera.max.core.util.ToastHelper;
import com.drarino.max.sdk.R;

final class UsageSettingClickListener implements View.OnClickListener {
    final DrarinoPackageUsageSettingDialogFragment fragment;
    private final View.OnClickListener clickListener;
    private final DrarinoMarkerInterface saveListener;

    UsageSettingClickListener(DrarinoPackageUsageSettingDialogFragment fragment, View.OnClickListener clickListener) {
        this.fragment = fragment;
        this.clickListener = clickListener;
        this.saveListener = null;
    }

    UsageSettingClickListener(DrarinoPackageUsageSettingDialogFragment fragment, DrarinoMarkerInterface saveListener) {
        this.fragment = fragment;
        this.clickListener = null;
        this.saveListener = saveListener;
    }

    @Override
    public final void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        } else if (saveListener != null) {
            Context ctx = ApplicationEnvironment.getAppContext();

            // The previous values are kept so changes can be detected after the fields are
            // overwritten, which means both must be non-null.
            String prevTotal = fragment.totalUsageText;
            String prevUsed = fragment.usedUsageText;

            // The fragment's total is overwritten before validation, so even a rejected entry
            // replaces the stored text.
            fragment.totalUsageText = fragment.mTotalUsageInputBox.getText().toString();
            // An empty total, or one that parses to zero, keeps the dialog open and shows a
            // prompt.
            if (TextUtils.isEmpty(fragment.totalUsageText) || Integer.parseInt(fragment.totalUsageText) == 0) {
                Resources res = ctx.getResources();
                ToastHelper.showToastSimple(ctx, res.getString(R.string.drarino_package_query_tips_input_total_usage), Toast.LENGTH_SHORT);
                return;
            }

            fragment.usedUsageText = fragment.mUsedUsageInputBox.getText().toString();
            // Empty text or a lone "." is stored as "0", so an unfilled used box counts as zero.
            if (TextUtils.isEmpty(fragment.usedUsageText) || fragment.usedUsageText.equals(".")) {
                fragment.usedUsageText = "0";
            }

            // Statistics are reported only for fields whose text differs from the value saved
            // before this click.
            if (!prevTotal.equals(fragment.totalUsageText)) {
                StatsReporter.reportManuallyChangeTotalPackage();
            }
            if (!prevUsed.equals(fragment.usedUsageText)) {
                StatsReporter.reportManuallyChangeUsedPackage();
            }

            DrarinoMarkerInterface listener = saveListener;
            String totalStr = fragment.totalUsageText;
            String usedStr = fragment.usedUsageText;
            Resources res = ctx.getResources();
            ToastHelper.showToastSimple(ctx, res.getString(R.string.drarino_package_query_tips_set_package_success), Toast.LENGTH_SHORT);
        }

        fragment.dismiss();
    }
}

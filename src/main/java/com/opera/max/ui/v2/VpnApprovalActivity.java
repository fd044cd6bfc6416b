/*
 * Approval screen for the VPN, launched by the static start methods only when Ipv6Checks does not
 * yet report it prepared. The launching intent names the stopped functions and whether to show a
 * dialog; without the dialog, onRefresh runs at once. The prepare result sets VPN_DIRECT_MODE when
 * savings is among the stopped functions, and the finished result is reported to StatsReporter.
 */
package com.opera.max.ui.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.opera.max.core.AppSettings;
import com.opera.max.core.SettingKey;
import com.opera.max.core.util.StatsReporter;
import com.opera.max.core.web.Ipv6Checks;
import com.opera.max.core.web.PrepareResult;
import com.opera.max.ui.drarino.VpnApproveActivity;
import com.opera.max.ui.v5.ActivityExtra;
import com.drarino.max.sdk.R;

public class VpnApprovalActivity extends VpnApproveActivity {
    /**
     * Returns false and starts nothing when Ipv6Checks.isPrepared holds, so the caller can take
     * another path.
     */
    private static boolean tryLaunch(Context context, int stoppedFunction) {
        if (Ipv6Checks.isPrepared(context)) {
            return false;
        }

        Intent i = new Intent(context, VpnApprovalActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra(EXTRA_STOPPED_FUNCTION_TYPE, stoppedFunction);
        // Both start paths ask for no dialog UI, theme background or action bar.
        i.putExtra(EXTRA_SHOW_UI, false);
        i.putExtra(ActivityExtra.SHOW_THEME_BACKGROUND.name(), false);
        i.putExtra(ActivityExtra.SHOW_ACTION_BAR.name(), false);
        context.startActivity(i);
        return true;
    }

    public static boolean start(Context context) {
        // The default stopped function is 1, savings only.
        return tryLaunch(context, 1);
    }

    public static boolean start(Context context, int stoppedFunction) {
        return tryLaunch(context, stoppedFunction);
    }

    private static final String EXTRA_STOPPED_FUNCTION_TYPE = "extra_stopped_function_type";
    private static final String EXTRA_SHOW_UI = "show_ui";

    // Bit flags: 1 = savings, 2 = firewall
    private int mStoppedFunction;
    private boolean mShowUi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Precondition: the intent carries extras. Both start() methods always add them.
        final Bundle extras = getIntent().getExtras();

        // Each extra is read, then removed from that Bundle; the defaults are savings only and no
        // UI.
        mStoppedFunction = extras.getInt(EXTRA_STOPPED_FUNCTION_TYPE, 1);
        extras.remove(EXTRA_STOPPED_FUNCTION_TYPE);

        mShowUi = extras.getBoolean(EXTRA_SHOW_UI, false);
        extras.remove(EXTRA_SHOW_UI);

        if (mShowUi) {
            setFinishOnTouchOutside(true);
            setContentView(R.layout.v2_dialog_vpn_approval);

            // Example: a value of 3 joins the savings and firewall labels with a slash, while a
            // value with neither bit gives an empty string in both texts.
            StringBuilder functionString = new StringBuilder();
            if ((mStoppedFunction & 1) > 0) {
                functionString.append(getString(R.string.v2_label_function_savings));
            }

            if ((mStoppedFunction & 2) > 0) {
                if (functionString.length() > 0) {
                    functionString.append("/");
                }

                functionString.append(getString(R.string.v2_label_function_firewall));
            }

            String functionText = functionString.toString();

            ((TextView)findViewById(R.id.v2_label_function)).setText(getString(R.string.v2_label_functions_are_off_part1, functionText));

            ((TextView)findViewById(R.id.v2_vpn_approval_line1)).setText(getString(R.string.v2_vpn_approval_line1, functionText));
            findViewById(R.id.v2_vpn_approval_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRefresh();
                }
            });
            Button cancelButton = (Button) findViewById(R.id.v2_vpn_cancel_button);
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling closes the screen and turns VPN_DIRECT_MODE on.
                    finish();
                    AppSettings.getInstance(VpnApprovalActivity.this).setSetting(SettingKey.VPN_DIRECT_MODE, true);
                }
            });
        } else {
            // No-dialog path: onRefresh starts straight away.
            onRefresh();
        }
    }

    @Override
    public void onBackPressed() {
        // Back sends the task to the background instead of finishing.
        moveTaskToBack(true);
    }

    @Override
    public final void onPrepareResult(PrepareResult prepareResult) {
        // Only when the savings bit is set: direct mode turns off on ACCEPT and on for any other
        // result.
        if ((mStoppedFunction & 1) != 0) {
            AppSettings.getInstance(this).setSetting(SettingKey.VPN_DIRECT_MODE, (prepareResult != PrepareResult.ACCEPT));
        }
    }

    @Override
    protected final boolean isFinishOnApprove() {
        return true;
    }

    @Override
    public final void onPrepareFinished(PrepareResult prepareResult) {
        super.onPrepareFinished(prepareResult);
        // ACCEPT maps to ALLOWED and every other result to DENIED; the second argument is the
        // constant 2.
        StatsReporter.reportVpnApprovalResult((prepareResult == PrepareResult.ACCEPT) ? com.opera.max.core.util.PermissionState.ALLOWED : com.opera.max.core.util.PermissionState.DENIED, 2);
    }
}

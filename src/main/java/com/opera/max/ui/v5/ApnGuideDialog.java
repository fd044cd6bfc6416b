/*
 * Shows a confirm dialog that guides the user to the system APN settings. The dialog text names
 * the carrier's APN and the carrier name for both the net and the wap entries. OK reports
 * GO_TO_SETTING and opens the APN settings screen. Cancel, labelled ignore, reports CANCEL. After
 * either button, a checked no-more-prompt box sets the user setting need_check_apn to false and
 * reports NO_MORE_PROMPT.
 */
package com.opera.max.ui.v5;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.UserSettings;
import com.opera.max.core.sim.SimManager;
import com.opera.max.core.traffic_package.usage.OperatorUtils;
import com.opera.max.core.util.PromptChoice;
import com.opera.max.core.util.StatsReporter;
import com.opera.max.ui.icons.ApnUtil;
import com.drarino.max.sdk.R;

public class ApnGuideDialog extends ConfirmDialog {
    @InjectView(R.id.apn_nomore_prompt)
    private CheckBox mNoMorePrompt;

    @Override
    protected final View createContentView(final LayoutInflater layoutInflater, final ViewGroup container) {
        final View inflate = layoutInflater.inflate(R.layout.v5_dialog_apn_guide, container, false);
        ButterKnife.inject(this, inflate);
        this.setOkText(this.getString(R.string.drarino_apn_go_to_apn_setting));
        this.setCancelText(this.getString(R.string.v5_dialog_btn_ignore));
        this.setDialogTitle(this.getString(R.string.v5_dialog_prompt_title));
        // getCarrierApn is given the localized unknown-APN label, and the default SIM slot
        // supplies the carrier name.
        final String carrierApn = ApnUtil.getCarrierApn(ApplicationEnvironment.getAppContext().getString(R.string.drarino_apn_unknown));
        final String carrierName = OperatorUtils.getCarrierName(SimManager.DEFAULT_SLOT);
        ((TextView)inflate.findViewById(R.id.apn_net)).setText(this.getString(R.string.drarino_apn_net_name, new Object[] {
                carrierApn, carrierName
        }));
        ((TextView)inflate.findViewById(R.id.apn_wap)).setText(this.getString(R.string.drarino_apn_wap_name, new Object[] {
                carrierApn, carrierName}));
        return inflate;
    }

    @Override
    public final void onDestroyContent() {
        // Nulls mNoMorePrompt, so updateTitleViews must not run after this call.
        ButterKnife.reset(this);
    }

    @Override
    public void onOK() {
        // The base OK handling runs before the stats report, the checkbox check and the settings
        // launch.
        super.onOK();
        StatsReporter.reportApnGuideDialogChoice(PromptChoice.GO_TO_SETTING);
        this.updateTitleViews();
        this.startActivity(new Intent("android.settings.APN_SETTINGS"));
    }

    @Override
    public void onCancel() {
        super.onCancel();
        StatsReporter.reportApnGuideDialogChoice(PromptChoice.CANCEL);
        this.updateTitleViews();
    }

    /**
     * With the box checked, one button press sends two reports: the button's own choice and
     * NO_MORE_PROMPT.
     */
    private void updateTitleViews() {
        if (this.mNoMorePrompt.isChecked()) {
            UserSettings.getInstance().setBoolean("need_check_apn", false);
            StatsReporter.reportApnGuideDialogChoice(PromptChoice.NO_MORE_PROMPT);
        }
    }
}

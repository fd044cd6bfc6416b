/*
 * A confirm dialog shown with the VPN-disconnected layout that offers to turn saving on or off. OK
 * enables Ipv6Checks, and Cancel disables it. Each choice is reported as ALLOWED or DENIED, along
 * with a saving-toggle event placed on the VPN dialog.
 */
package com.opera.max.ui.v5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.opera.max.core.util.PermissionState;
import com.opera.max.core.util.StatsReporter;
import com.opera.max.core.util.WidgetPlacement;
import com.opera.max.core.web.Ipv6Checks;
import com.drarino.max.sdk.R;

public class VpnDisconnectedDialog extends ConfirmDialog {

    @Override
    protected final View createContentView(LayoutInflater inflater, ViewGroup container) {
        View contentView = inflater.inflate(R.layout.v5_dialog_vpn_disconnected, container, false);
        setDialogTitle(getString(R.string.v5_dialog_prompt_title));
        setOkText(getString(R.string.drarino_dialog_button_turn_on_saving));
        setCancelText(getString(R.string.drarino_dialog_button_turn_off_saving));
        return contentView;
    }

    @Override
    protected final void onDestroyContent() {}


    @Override
    public void onOK() {
        super.onOK();
        // Turns saving on before reporting the choice.
        Ipv6Checks.setEnabled(getActivity(), true);
        StatsReporter.reportVpnDisconnectedDialog(PermissionState.ALLOWED);
        StatsReporter.reportSavingButtonToggle(true, WidgetPlacement.ON_VPN_DIALOG);
    }

    @Override
    public void onCancel() {
        super.onCancel();
        Ipv6Checks.setEnabled(getActivity(), false);
        StatsReporter.reportVpnDisconnectedDialog(PermissionState.DENIED);
        StatsReporter.reportSavingButtonToggle(false, WidgetPlacement.ON_VPN_DIALOG);
    }
}

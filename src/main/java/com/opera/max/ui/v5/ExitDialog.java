/*
 * A single-text confirm dialog asking whether to exit. OK only reports the choice. Cancel reports
 * it, sets RUN_SILENTLY, clears all notifications, stops the VPN through VpnStateManager and
 * finishes the hosting activity.
 */
package com.opera.max.ui.v5;

import android.app.NotificationManager;
import android.content.Context;

import com.opera.max.core.UserSettings;
import com.opera.max.core.util.StatsReporter;
import com.opera.max.core.web.VpnStateManager;
import com.drarino.max.sdk.R;

public final class ExitDialog extends SingleTextDialog {

    @Override
    protected final void onDestroyContent() {
    }

    @Override
    public final void onOK() {
        super.onOK();
        StatsReporter.reportExitDialogChoice(false);
    }

    @Override
    public final void onCancel() {
        super.onCancel();
        StatsReporter.reportExitDialogChoice(true);

        // Stored before the shutdown steps that follow.
        UserSettings.getInstance().setBoolean("RUN_SILENTLY", true);

        NotificationManager manager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();

        VpnStateManager.getInstance().stop();

        getActivity().finish();
    }

    @Override
    protected final String updateTitleViews() {
        return getString(R.string.drarino_dialog_exit_content);
    }

    @Override
    protected final String getCancelButtonText() {
        return getString(R.string.drarino_dialog_button_exit_cancel);
    }

    @Override
    protected final String getConfirmButtonText() {
        return getString(R.string.drarino_dialog_button_exit_confirm);
    }
}

/*
 * Shows a save-on or save-off label chosen by Ipv6Checks.isEnabled and keeps it current. The label
 * is set when the button is built and again on attach, and between attach and detach two listeners
 * refresh it: one for AppSettings changes to three keys and one for VPN state triggers. Both
 * listeners are removed on detach, so a detached button receives no updates.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.opera.max.core.AppSettings;
import com.opera.max.core.SettingKey;
import com.opera.max.core.SettingListener;
import com.opera.max.core.web.Ipv6Checks;
import com.opera.max.core.web.TriggerCallback;
import com.opera.max.core.web.VpnStateManager;
import com.drarino.max.sdk.R;

public class SavingOperationButton extends Button {

    private final SettingListener stateListener = new SettingChangeListener(this);

    private final TriggerCallback vpnListener = new VpnTriggerListener(this);

    public SavingOperationButton(Context context) {
        super(context);
        initView();
    }

    public SavingOperationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SavingOperationButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // No instance state is saved for this button, so its label comes from updateLabel alone.
        setSaveEnabled(false);
        // Skipped in edit mode so the layout preview does not query the IPv6 setting.
        if (!isInEditMode()) {
            updateLabel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            AppSettings.getInstance(getContext()).addListener(stateListener);
            VpnStateManager.getInstance().addListener(vpnListener);
            // Refreshes the label in case the state changed while the button was detached and had
            // no listeners.
            updateLabel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!isInEditMode()) {
            VpnStateManager.getInstance().removeListener(vpnListener);
            AppSettings.getInstance(getContext()).removeListener(stateListener);
        }
    }

    public final void updateLabel() {
        // Every refresh also re-enables the button, whatever state it was in before.
        setEnabled(true);
        if (Ipv6Checks.isEnabled(getContext())) {
            setText(R.string.title_bt_main_save_on);
        } else {
            setText(R.string.title_bt_main_save_off);
        }
    }

    static final class SettingChangeListener implements SettingListener {
        final SavingOperationButton button;

        SettingChangeListener(SavingOperationButton operationButton) {
            button = operationButton;
        }

        @Override
        public final void onSettingChanged(SettingKey key, boolean value) {
            // Only these three keys refresh the label; changes to any other key are ignored, and
            // the boolean value itself is never read.
            switch (key) {
                case TURBO_SERVICE_AVAILABLE:
                case PERIODIC_GEOIP_CHECK_ENABLED:
                case VPN_DIRECT_MODE:
                    button.updateLabel();
                    break;
                default:
                    break;
            }
        }
    }

    static final class VpnTriggerListener implements TriggerCallback {
        final SavingOperationButton button;

        VpnTriggerListener(SavingOperationButton operationButton) {
            button = operationButton;
        }

        @Override
        public final void onTrigger() {
            button.updateLabel();
        }
    }
}

package com.opera.max.ui.v5;

import com.opera.max.core.SettingKey;
import com.opera.max.core.SettingListener;

final class SavingOperationButton$1 implements SettingListener {
    final SavingOperationButton button;

    SavingOperationButton$1(SavingOperationButton operationButton) {
        button = operationButton;
    }

    @Override
    public final void onSettingChanged(SettingKey key, boolean value) {
        // Only these three keys affect the saving state shown; any other key leaves the label as
        // it is.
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

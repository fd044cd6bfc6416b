package com.opera.max.ui.v5.theme;

import com.opera.max.core.SettingKey;
import com.opera.max.core.SettingListener;

final class ThemeManager$1 implements SettingListener {
    final ThemeManager manager;

    ThemeManager$1(ThemeManager _manager) {
        manager = _manager;
    }

    /**
     * Only these three settings refresh the theme. Every other key is ignored, and so is the flag.
     */
    @Override
    public final void onSettingChanged(SettingKey settingkey, boolean flag) {
        switch (settingkey) {
            case TURBO_SERVICE_AVAILABLE:
            case PERIODIC_GEOIP_CHECK_ENABLED:
            case VPN_DIRECT_MODE:
                manager.refreshTheme();
                break;
            default:
                break;
        }
    }
}

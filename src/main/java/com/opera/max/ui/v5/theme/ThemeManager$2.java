package com.opera.max.ui.v5.theme;

import com.opera.max.core.web.TriggerCallback;

final class ThemeManager$2 implements TriggerCallback {
    final ThemeManager manager;

    ThemeManager$2(ThemeManager _manager) {
        manager = _manager;
    }

    /**
     * Every trigger recomputes the theme. The callback carries no data.
     */
    @Override
    public final void onTrigger() {
        manager.refreshTheme();
    }
}

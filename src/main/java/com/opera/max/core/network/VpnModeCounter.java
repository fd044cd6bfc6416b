/*
 * Counter for SavingOn that stores nothing and ignores reset. Its value is read from the app
 * settings each time it is asked for: "1" when VPN_DIRECT_MODE is off and "0" when it is on.
 */
package com.opera.max.core.network;

import com.opera.max.core.AppSettings;
import com.opera.max.core.SettingKey;
import com.opera.max.core.util.PrefsStore;

public final class VpnModeCounter extends StatCounter {
    private VpnModeCounter(StatType type, PrefsStore store) {
        super(type, 0, store);
    }

    @Override
    public final void reset() {
        // no-op
    }

    @Override
    public final void persist(boolean immediate) {
        // no-op
    }

    @Override
    public final void add(long delta, boolean immediate) {
        // Adding is not expected; with assertions off, the call does nothing.
        assert false;
    }

    @Override
    public final String getValue() {
        AppSettings settings = AppSettings.getInstance();
        boolean isMaxMode = !settings.getSetting(SettingKey.VPN_DIRECT_MODE);

        return isMaxMode ? "1" : "0";
    }

    public static VpnModeCounter create(StatType type, PrefsStore store) {
        return new VpnModeCounter(type, store);
    }
}

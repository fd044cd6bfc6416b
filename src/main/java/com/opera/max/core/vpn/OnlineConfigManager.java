package com.opera.max.core.vpn;

import android.text.TextUtils;

import com.opera.max.core.UserSettings;
import com.opera.max.core.interop.vpn.VpnController;
import com.opera.max.core.upgrade.OnlineConfigProfileEntity;
import com.opera.max.core.upgrade.ProfileUpdater;
import com.opera.max.core.upgrade.UpdateListener;
import com.opera.max.core.upgrade.UpdateStatus;
import com.opera.max.core.util.DeviceInfo;
import com.opera.max.core.util.EventBus;

/**
 * The configuration fetched from the config server while ONLINE_CONFIGURATION_ENABLED is on. A new
 * profile names the turbo server to the running VPN and is announced by OnlineConfigUpdatedEvent.
 */
public final class OnlineConfigManager {
    private static OnlineConfigManager instance;

    /**
     * Used before the first fetch and while online configuration is off.
     */
    private final OnlineConfigProfileEntity defaults = new OnlineConfigProfileEntity();
    public final ProfileUpdater fetcher = new ProfileUpdater(
            "http://config.vendor.example/MaxOnline/config.json?_u=" + DeviceInfo.getDeviceId(),
            OnlineConfigProfileEntity.class);
    /**
     * The running VPN's controller, null while the VPN is off.
     */
    public VpnController controller;

    private OnlineConfigManager() {
        fetcher.setListener(new UpdateListener() {
            @Override
            public void onStatusChanged(UpdateStatus status) {
                if (status == UpdateStatus.HAVE_UPDATE) {
                    sendTurboServer();
                    EventBus.post(new OnlineConfigUpdatedEvent());
                }
            }
        });
    }

    public static synchronized OnlineConfigManager getInstance() {
        if (instance == null) {
            instance = new OnlineConfigManager();
        }
        return instance;
    }

    public static boolean isEnabled() {
        return UserSettings.getInstance().getBoolean("ONLINE_CONFIGURATION_ENABLED");
    }

    public final OnlineConfigProfileEntity getProfile() {
        OnlineConfigProfileEntity profile = isEnabled() ? (OnlineConfigProfileEntity) fetcher.getProfile() : null;
        return profile != null ? profile : defaults;
    }

    /**
     * Gives the profile's turbo server to the running VPN and fetches a new profile when one is
     * due.
     */
    public final void update() {
        sendTurboServer();
        if (isEnabled()) {
            fetcher.checkUpdate(false);
        }
    }

    final void sendTurboServer() {
        VpnController vpn = controller;
        String turboServer = getProfile().getTurboServer();
        if (vpn != null && !TextUtils.isEmpty(turboServer)) {
            vpn.addPackage(turboServer);
        }
    }

    /**
     * Follows a change of ONLINE_CONFIGURATION_ENABLED: the profile in use switches between the
     * fetched one and the defaults.
     */
    public final void apply() {
        update();
        EventBus.post(new OnlineConfigUpdatedEvent());
    }
}

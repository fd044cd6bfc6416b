package com.opera.max.core.upgrade;

import com.opera.max.core.util.DeviceInfo;

/**
 * Where UpgradeManager2 fetches the update profile, in the same form as the other config
 * profiles.
 */
final class UpdateConfigUrl {

    private UpdateConfigUrl() {
    }

    static String getConfigUrl() {
        return "http://config.vendor.example/MaxUpdate/config.json?_u=" + DeviceInfo.getDeviceId();
    }
}

/*
 * Turns the profile store's check result into listener calls by comparing the stored update
 * profile with the installed build. It reads and writes the listener, visible and checkPending
 * fields of UpgradeManager2, and calls its showUpdate and onStop. On Wi-Fi a found update starts
 * downloading without mobile data. Otherwise the listener is asked for a dialog or a notification,
 * depending on visibility. checkPending is cleared at the end of every result.
 */
package com.opera.max.core.upgrade;

import com.opera.max.core.util.DeviceInfo;
import com.opera.max.core.web.NetworkMonitor;

final class CheckResultHandler implements UpdateListener {

    final UpgradeManager2 manager;

    CheckResultHandler(UpgradeManager2 manager) {
        this.manager = manager;
    }

    @Override
    public final void onStatusChanged(UpdateStatus s) {
        if (manager.listener != null) {
            manager.listener.onStop();
            manager.listener.onResume();
        }
        final UpdateProfileEntity profile = (UpdateProfileEntity) manager.profileStore.getProfile();
        UpdateStatus state = UpdateStatus.NO_UPDATE;
        if (profile != null) {
            // An update counts only when the profile's version is strictly newer than the
            // installed one and the profile allows upgrading. For example, profile 120 against
            // installed 120 stays NO_UPDATE.
            if (profile.getVersionCode() > DeviceInfo.getVersionCode() && profile.isAllowUpgrade()) {
                state = UpdateStatus.HAVE_UPDATE;
            }
        }
        // onNoUpdate fires for every non-update result, whether or not the user started the check.
        if (state != UpdateStatus.HAVE_UPDATE) {
            if (manager.listener != null) {
                manager.listener.onNoUpdate();
            }
        }
        switch (state) {
            case HAVE_UPDATE:
                // On Wi-Fi the download starts with allowMobile false. On mobile data nothing is
                // downloaded and the user is prompted instead.
                if (NetworkMonitor.getInstance().isWifi()) {
                    manager.showUpdate(false, profile);
                } else {
                    if (manager.listener != null) {
                        manager.listener.onPause();
                        // The manager's onResume and onPause set visible, so a foreground screen
                        // gets a dialog and otherwise a notification is shown.
                        if (manager.visible) {
                            manager.listener.onUpdateDialog((UpdateProfileEntity) manager.profileStore.getProfile());
                        } else {
                            manager.listener.onUpdateNotify(profile);
                        }
                    }
                }
                break;
            case TIME_OUT:
                if (manager.checkPending) {
                    if (manager.listener != null) {
                        manager.listener.onTimeout();
                    }
                }
                break;
            case NO_UPDATE:
            case UNKNOWN:
                if (manager.checkPending) {
                    if (manager.listener != null) {
                        manager.listener.onCheckNoUpdate();
                    }
                }
                break;
        }
        // onStop runs only for a pending check; it resets the listener and calls
        // checkUpdate(false) on the store.
        if (manager.checkPending) {
            manager.onStop();
        }
        manager.checkPending = false;
    }
}

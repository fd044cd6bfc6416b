/*
 * Coordinates the app's self-upgrade: checking for an update, downloading the APK and installing
 * it, while reporting each stage to one UpgradeListener. A user-started check goes through
 * onStart, which sets checkPending and calls refreshState. The ProfileUpdater then reports back
 * through CheckResultHandler, which works on the same listener, visible and checkPending fields.
 * showUpdate hands the profile to the UpdateDownloader singleton, and a finished download arrives
 * as an ApkInstallTask event through the EventBus. visible follows onResume and onPause and
 * decides between dialogs and notifications or banners.
 */
package com.opera.max.core.upgrade;

import android.content.Context;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.UserSettings;
import com.opera.max.core.network.StatsCollector;
import com.opera.max.core.util.ApkInstaller;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.web.NetworkMonitor;

public class UpgradeManager2 extends UpgradeListenerAdapter {
    private static UpgradeManager2 instance;
    private final Context appContext = ApplicationEnvironment.getAppContext();
    /**
     * Single UI callback. Every call site checks it for null, so the manager runs with no listener
     * set.
     */
    UpgradeListener listener;
    /**
     * True between onResume and onPause; it picks a dialog over a notification or banner.
     */
    boolean visible;
    /**
     * Set by onStart and cleared by onStop or after each check result, so timeout and no-update
     * callbacks reach the listener only for user-started checks.
     */
    boolean checkPending;
    /**
     * Fetches and holds the update profile from the config URL, parsed as UpdateProfileEntity;
     * every getProfile result is cast to that type.
     */
    final ProfileUpdater profileStore = new ProfileUpdater(UpdateConfigUrl.getConfigUrl(), UpdateProfileEntity.class);

    public static UpgradeManager2 getInstance() {
        if (instance == null) {
            instance = new UpgradeManager2();
        }
        return instance;
    }

    private UpgradeManager2() {
        assert profileStore != null;
        // Check results come back through CheckResultHandler, which needs this instance to reach
        // the listener and flags.
        profileStore.setListener(new CheckResultHandler(this));
        // Subscribes this instance so the EventBus delivers ApkInstallTask events to
        // onEventMainThread.
        EventBus.register(this);
    }

    public final void setListener(UpgradeListener listener) {
        this.listener = listener;
    }

    /**
     * Resets the listener, then takes one of three paths: offline, a check already running, or
     * starting a forced check. Each of the first two branches returns before checkUpdate is
     * reached.
     */
    private synchronized void refreshState() {
        if (listener != null) {
            listener.onStop();
            listener.onReset();
        }

        // 未联网
        if (!NetworkMonitor.getInstance().isConnected()) {
            if (listener != null) {
                listener.onInstallClick();
            }
            return;
        }

        // 联网，且正在更新
        if (profileStore.isUpdating()) {
            if (listener != null) {
                listener.onDownloading();
            }
            return;
        }

        // 联网，且未更新
        if (listener != null) {
            listener.onUpdateClick();
        }
        // true asks the store for a fresh check; its result arrives in
        // CheckResultHandler.onStatusChanged.
        profileStore.checkUpdate(true);
    }

    @Override
    public final void onUpdateClick() {
        UpdateProfileEntity profile = (UpdateProfileEntity) profileStore.getProfile();
        UpdateDownloader downloader = UpdateDownloader.getInstance();
        // If the APK has already been downloaded it is installed at once. Otherwise the download
        // starts with mobile data allowed, because the user asked for it.
        if (downloader.isDownloadComplete()) {
            ApkInstaller.install(profile.getApkPath());
            if (listener != null) {
                listener.onStop();
            }
        } else {
            showUpdate(true, profile);
        }
    }

    /**
     * Starts the profile's APK download and wires download progress to the listener. allowMobile
     * is true for user requests and false for automatic Wi-Fi downloads. A null profile does
     * nothing.
     */
    public final void showUpdate(final boolean allowMobile, UpdateProfileEntity profile) {
        if (profile == null) {
            return;
        }
        // onStart fires only when mobile data is about to be used, that is, when allowMobile is
        // true and the device is not on Wi-Fi.
        if (allowMobile && !NetworkMonitor.getInstance().isWifi() && listener != null) {
            listener.onStart();
        }
        UpdateDownloader downloader = UpdateDownloader.getInstance();
        downloader.startDownload(allowMobile, profile);
        if (listener != null) {
            listener.onUpdateInfo(profile);
        }
        // When a user-requested download is not yet complete, onUpdateNotify is sent with null
        // instead of the profile.
        if (allowMobile && !downloader.isDownloadComplete() && listener != null) {
            listener.onUpdateNotify(null);
        }
        // Replaces any earlier downloader listener. The anonymous class captures allowMobile, so
        // an automatic download reports only the stop state.
        UpdateDownloader.getInstance().setListener(new UpdateDownloadListener() {
            @Override
            public void onProgress() {
                if (allowMobile && listener != null) {
                    listener.onDownloadFinish();
                }
            }

            @Override
            public void onStateChanged(boolean stop) {
                if (listener != null) {
                    if (stop) {
                        listener.onStop();
                    } else if (allowMobile) {
                        listener.onDownloadError();
                    }
                }
            }
        });
    }

    @Override
    public final void onResume() {
        visible = true;
    }

    @Override
    public final void onPause() {
        visible = false;
    }

    /**
     * The EventBus calls this on the main thread for each ApkInstallTask. A user-requested
     * download is installed at once. An automatic one prompts the user unless the app runs
     * silently, with a dialog if visible and a banner otherwise.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(ApkInstallTask task) {
        if (task.allowMobile) {
            ApkInstaller.install(task.filePath);
        } else if (listener != null) {
            listener.onPause();
            final UpdateProfileEntity profile = (UpdateProfileEntity) profileStore.getProfile();
            if (profile != null && !UserSettings.getInstance().isRunSilently()) {
                if (visible) {
                    listener.onUpdateDialog(profile);
                } else {
                    listener.onUpdateBanner(profile);
                }
            }
        }
    }

    @Override
    public final void onInstallClick() {
        if (profileStore.getProfile() != null) {
            ApkInstaller.install(((UpdateProfileEntity) profileStore.getProfile()).getApkPath());
        }
    }

    /**
     * Entry point for a user-started check: it counts the request in stats, marks it pending and
     * refreshes.
     */
    @Override
    public final void onStart() {
        StatsCollector.getInstance().reportUpgradeRequest();
        checkPending = true;
        refreshState();
    }

    @Override
    public final void onStop() {
        if (listener != null) {
            listener.onStop();
            listener.onReset();
        }
        checkPending = false;
        profileStore.checkUpdate(false);
    }
}

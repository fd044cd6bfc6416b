package com.opera.max.sdk.saving;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.opera.max.BoostApplication;
import com.opera.max.core.order.SavingListener;
import com.opera.max.core.order.SavingManager;
import com.opera.max.core.order.ServiceRegistry;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.web.SavingResetEvent;

/**
 * Bound service that lets other apps control saving. Its binder (SavingService$1) checks the
 * caller and hands each call to the saving manager of the registry ("saving"), whose calls follow
 * the binder's transaction order. The manager's level changes reach every registered
 * IStateListener: the current level as onSavingStarted, the target level as onSavingStopped.
 */
public class SavingService extends Service implements SavingListener {
    SavingManager backend;

    /** Drops a listener whose process dies. */
    final RemoteCallbackList<IStateListener> stateListeners = new RemoteCallbackList<IStateListener>();

    @Override
    public IBinder onBind(Intent intent) {
        return new SavingService$1(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BoostApplication.getInstance().initServices();
        backend = (SavingManager) ServiceRegistry.getInstance().getService("saving");
        backend.addListener(this);
    }

    @Override
    public void onDestroy() {
        backend.release();
        stateListeners.kill();
        super.onDestroy();
    }

    @Override
    public void onLevelChanged(int level) {
        notifyStateListeners(true, level);
    }

    @Override
    public void onLevelReverted(int level) {
        notifyStateListeners(false, level);
    }

    /**
     * Levels arrive from several threads, and a broadcast may not begin while another runs.
     */
    private synchronized void notifyStateListeners(boolean current, int level) {
        int n = stateListeners.beginBroadcast();
        for (int i = 0; i < n; i++) {
            // A failing listener is skipped so the others still hear the change.
            try {
                if (current) {
                    stateListeners.getBroadcastItem(i).onSavingStarted(level);
                } else {
                    stateListeners.getBroadcastItem(i).onSavingStopped(level);
                }
            } catch (RemoteException ignore) {
            }
        }
        stateListeners.finishBroadcast();
    }

    static void start(SavingService service) {
        service.backend.startSaving();
    }

    static void stop(SavingService service) {
        service.backend.stopSaving();
    }

    static int getStatus(SavingService service) {
        return service.backend.getCurrentLevel();
    }

    static int getSavedBytes(SavingService service) {
        return service.backend.getTargetLevel();
    }

    static void registerStateListener(SavingService service, IStateListener listener) {
        service.stateListeners.register(listener);
    }

    static void unregisterStateListener(SavingService service, IStateListener listener) {
        service.stateListeners.unregister(listener);
    }

    /** Both levels back to low, as when a start is rolled back. */
    static void reset(SavingService service) {
        EventBus.post(new SavingResetEvent());
    }

    static void addApp(SavingService service, String host) {
        service.backend.enableDomain(host);
    }

    static void removeApp(SavingService service, String host) {
        service.backend.disableDomain(host);
    }

    static void clearApps(SavingService service) {
        service.backend.reloadDomains();
    }

    static boolean isAppEnabled(SavingService service, String host) {
        return service.backend.isHostSaved(host);
    }

    static String[] getApps(SavingService service) {
        return service.backend.getBypassDomains();
    }

    static void addDomain(SavingService service, String host) {
        service.backend.addDomain(host);
    }

    static void removeDomain(SavingService service, String host) {
        service.backend.removeDomain(host);
    }

    static void resume(SavingService service) {
        service.backend.reloadApps();
    }

    static boolean isDomainAllowed(SavingService service, String host) {
        return service.backend.isDomainListed(host);
    }

    static String[] getHosts(SavingService service) {
        return service.backend.getBypassApps();
    }

    static void addMapping(SavingService service, String domain, String value) {
        service.backend.enableRule(domain, value);
    }

    static void removeMapping(SavingService service, String domain, String value) {
        service.backend.disableRule(domain, value);
    }

    static void refresh(SavingService service) {
        service.backend.reloadRules();
    }

    static boolean hasMapping(SavingService service, String domain, String value) {
        return service.backend.isRuleSaved(domain, value);
    }

    static String[] getDisabledApps(SavingService service) {
        return service.backend.getRuleApps();
    }

    static void setLevel(SavingService service, int level) {
        service.backend.setLevel(level);
    }

    static int getLevel(SavingService service) {
        return service.backend.getPowerLevel();
    }

    static void setAppSaving(SavingService service, String appName, boolean included) {
        service.backend.setAppSaving(appName, included);
    }

    static String[] getAppList(SavingService service) {
        return service.backend.getMobileApps();
    }

    static boolean hasApp(SavingService service, String appName) {
        return service.backend.isMobileApp(appName);
    }

    static void setEnabled(SavingService service, boolean enabled) {
        service.backend.setSavingEnabled(enabled);
    }

    static boolean isEnabled(SavingService service) {
        return service.backend.isSavingActive();
    }

    static void addHost(SavingService service, String appName) {
        service.backend.addBypassApp(appName);
    }

    static void removeHost(SavingService service, String appName) {
        service.backend.removeBypassApp(appName);
    }

    static void flush(SavingService service) {
        service.backend.refreshApps();
    }

    static String[] getRecentApps(SavingService service) {
        return service.backend.getWhitelistApps();
    }

    static boolean isHostAllowed(SavingService service, String appName) {
        return service.backend.isBypassed(appName);
    }
}

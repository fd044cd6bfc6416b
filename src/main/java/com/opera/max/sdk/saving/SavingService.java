/*
 * onCreate initialises the application's services, takes the manager registered as "saving" and
 * subscribes this service as its SavingListener; onBind then gives each client a SavingBinder tied
 * to this instance. Binder methods never touch backend themselves but call a static helper here
 * that takes the service as an argument, and most helpers are single delegations to a manager
 * method whose name differs from the binder's. Listener broadcasts run under this service's lock,
 * while binder calls take no lock in this class. onDestroy releases the manager before it kills
 * the listener list.
 */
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
import com.opera.max.core.order.TrafficGuard;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.web.SavingResetEvent;

/**
 * Bound service that lets other apps control saving. Its binder (SavingBinder) checks the
 * caller and hands each call to the saving manager of the registry ("saving"), whose calls follow
 * the binder's transaction order. The manager's level changes reach every registered
 * IStateListener: the current level as onSavingStarted, the target level as onSavingStopped.
 */
public class SavingService extends Service implements SavingListener {
    /**
     * Set in onCreate and dereferenced by every helper below, so helpers need onCreate to have
     * completed.
     */
    SavingManager backend;

    /** Drops a listener whose process dies. */
    final RemoteCallbackList<IStateListener> stateListeners = new RemoteCallbackList<IStateListener>();

    @Override
    public IBinder onBind(Intent intent) {
        // Each call builds a new SavingBinder, yet all of them forward to this same instance and
        // share backend and stateListeners.
        return new SavingBinder(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The application's services are initialised before the registry lookup on the next line.
        BoostApplication.getInstance().initServices();
        // The cast expects the registered "saving" service to be a SavingManager and throws
        // ClassCastException otherwise.
        backend = (SavingManager) ServiceRegistry.getInstance().getService("saving");
        // From here on the manager's callbacks reach onLevelChanged and onLevelReverted, which
        // turn them into listener broadcasts.
        backend.addListener(this);
    }

    @Override
    public void onDestroy() {
        // The manager is released while the listener list is still live; kill then unregisters
        // every listener and makes later register calls fail.
        backend.release();
        stateListeners.kill();
        super.onDestroy();
    }

    @Override
    public void onLevelChanged(int level) {
        // true selects onSavingStarted in the broadcast.
        notifyStateListeners(true, level);
    }

    @Override
    public void onLevelReverted(int level) {
        // false selects onSavingStopped, which carries the reverted level.
        notifyStateListeners(false, level);
    }

    /**
     * Levels arrive from several threads, and a broadcast may not begin while another runs.
     */
    private synchronized void notifyStateListeners(boolean current, int level) {
        // n is the number of listeners registered when the broadcast began; registrations or
        // removals during the loop count only from the next broadcast.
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
        // Paired with beginBroadcast; without it every later level change would throw
        // IllegalStateException when starting its own broadcast.
        stateListeners.finishBroadcast();
    }

    /**
     * SavingBinder is a static nested class, so each helper from here on takes the service
     * explicitly instead of using an outer instance.
     */
    static void start(SavingService service) {
        service.backend.startSaving();
    }

    static void stop(SavingService service) {
        service.backend.stopSaving();
    }

    /**
     * These two queries let a polling client read what listeners are pushed: the current level
     * here, the target level in getSavedBytes.
     */
    static int getStatus(SavingService service) {
        return service.backend.getCurrentLevel();
    }

    static int getSavedBytes(SavingService service) {
        return service.backend.getTargetLevel();
    }

    /**
     * RemoteCallbackList keys listeners by their binder, so registering the same listener twice
     * keeps one entry; after onDestroy's kill the registration is refused and the boolean result
     * is dropped here.
     */
    static void registerStateListener(SavingService service, IStateListener listener) {
        service.stateListeners.register(listener);
    }

    /**
     * A listener that is not registered is ignored, so a second unregister has no effect.
     */
    static void unregisterStateListener(SavingService service, IStateListener listener) {
        service.stateListeners.unregister(listener);
    }

    /** Both levels back to low, as when a start is rolled back. */
    static void reset(SavingService service) {
        // Only the event is posted; the manager is not called here, so the level reset happens in
        // whatever subscribes to SavingResetEvent.
        EventBus.post(new SavingResetEvent());
    }

    /**
     * The App-named calls go to the manager's domain methods: add and remove enable or disable a
     * domain, clearApps reloads the domains and getApps returns the bypass domains.
     */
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

    /**
     * The Domain-named calls edit the manager's domain list directly, while resume reloads apps
     * and getHosts returns the bypass apps.
     */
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

    /**
     * Mappings are (domain, value) pairs kept as manager rules; refresh reloads them and
     * getDisabledApps returns the apps the rules name.
     */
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

    /**
     * setLevel and getLevel use different manager methods, setLevel and getPowerLevel, so reading
     * back the value just set depends on the manager.
     */
    static void setLevel(SavingService service, int level) {
        service.backend.setLevel(level);
    }

    static int getLevel(SavingService service) {
        return service.backend.getPowerLevel();
    }

    /**
     * appName and included pass through unchanged; getAppList and hasApp query the manager's
     * mobile-app list.
     */
    static void setAppSaving(SavingService service, String appName, boolean included) {
        service.backend.setAppSaving(appName, included);
    }

    static String[] getAppList(SavingService service) {
        return service.backend.getMobileApps();
    }

    static boolean hasApp(SavingService service, String appName) {
        return service.backend.isMobileApp(appName);
    }

    /**
     * The switch is written through setSavingEnabled, while isEnabled reports isSavingActive, a
     * separate manager query.
     */
    static void setEnabled(SavingService service, boolean enabled) {
        service.backend.setSavingEnabled(enabled);
    }

    static boolean isEnabled(SavingService service) {
        return service.backend.isSavingActive();
    }

    /**
     * The Host-named calls work on the manager's bypass apps; flush triggers refreshApps and
     * getRecentApps returns the whitelist apps.
     */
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

    /**
     * Binder endpoint handed to clients of SavingService. Every call first checks
     * TrafficGuard.isCallerAllowed(). A refused setter does nothing and returns normally, so the
     * client gets no error. A refused getter returns a fixed fallback instead of the service's value.
     */
    static final class SavingBinder extends SavingServiceStub {
        /**
         * Every permitted call goes to this instance, which is set once in the constructor.
         */
        final SavingService service;
    
        SavingBinder(SavingService savingservice) {
            super();
            // The binder holds this reference for its whole life, so a client that keeps the
            // binder also keeps this service object reachable.
            service = savingservice;
        }
    
        @Override
        public final void start() {
            // The guard runs inside each method rather than once at bind time, so permission is
            // judged per transaction.
            if (TrafficGuard.isCallerAllowed())
                SavingService.start(service);
        }
    
        @Override
        public final void stop() {
            // A refused caller cannot stop saving that another client started.
            if (TrafficGuard.isCallerAllowed())
                SavingService.stop(service);
        }
    
        @Override
        public final int getStatus() {
            int i;
            // Refused callers get -1, and getSavedBytes and getLevel use the same value. A client
            // therefore cannot tell a refusal from a real -1 reported by the service.
            if (!TrafficGuard.isCallerAllowed())
                i = -1;
            else
                i = SavingService.getStatus(service);
            return i;
        }
    
        @Override
        public final int getSavedBytes() {
            int i;
            if (!TrafficGuard.isCallerAllowed())
                i = -1;
            else
                i = SavingService.getSavedBytes(service);
            return i;
        }
    
        @Override
        public final void registerStateListener(IStateListener istatelistener) {
            // A refused registration is dropped silently, so that client never receives level
            // callbacks and cannot learn why.
            if (TrafficGuard.isCallerAllowed())
                SavingService.registerStateListener(service, istatelistener);
        }
    
        @Override
        public final void unregisterStateListener(IStateListener istatelistener) {
            // A refused unregister leaves the listener in place; it then goes away only when its
            // process dies.
            if (TrafficGuard.isCallerAllowed())
                SavingService.unregisterStateListener(service, istatelistener);
        }
    
        @Override
        public final void reset() {
            // Guarded like a setter, though all it does is post an event on this process's bus.
            if (TrafficGuard.isCallerAllowed())
                SavingService.reset(service);
        }
    
        @Override
        public final void addApp(String s) {
            // s is forwarded without checks, so a null or empty string reaches the manager as it
            // came.
            if (TrafficGuard.isCallerAllowed())
                SavingService.addApp(service, s);
        }
    
        @Override
        public final void removeApp(String s) {
            if (TrafficGuard.isCallerAllowed())
                SavingService.removeApp(service, s);
        }
    
        @Override
        public final void clearApps() {
            if (TrafficGuard.isCallerAllowed())
                SavingService.clearApps(service);
        }
    
        @Override
        public final String[] getApps() {
            String as[];
            // Refused callers get null, as do the other array queries. The stub sends this as an
            // absent array, not an empty one.
            if (!TrafficGuard.isCallerAllowed())
                as = null;
            else
                as = SavingService.getApps(service);
            return as;
        }
    
        @Override
        public final boolean isAppEnabled(String s) {
            boolean flag;
            // Refused callers see every app as enabled. isDomainAllowed and hasMapping also fall back
            // to true.
            if (!TrafficGuard.isCallerAllowed())
                flag = true;
            else
                flag = SavingService.isAppEnabled(service, s);
            return flag;
        }
    
        @Override
        public final void addDomain(String s) {
            if (TrafficGuard.isCallerAllowed())
                SavingService.addDomain(service, s);
        }
    
        @Override
        public final void removeDomain(String s) {
            if (TrafficGuard.isCallerAllowed())
                SavingService.removeDomain(service, s);
        }
    
        @Override
        public final void resume() {
            if (TrafficGuard.isCallerAllowed())
                SavingService.resume(service);
        }
    
        @Override
        public final String[] getHosts() {
            String as[];
            // Same null fallback as getApps, so a refused caller and a null from the manager look
            // alike.
            if (!TrafficGuard.isCallerAllowed())
                as = null;
            else
                as = SavingService.getHosts(service);
            return as;
        }
    
        @Override
        public final boolean isDomainAllowed(String s) {
            boolean flag;
            if (!TrafficGuard.isCallerAllowed())
                flag = true;
            else
                flag = SavingService.isDomainAllowed(service, s);
            return flag;
        }
    
        @Override
        public final void addMapping(String s, String s1) {
            // s is the domain and s1 the value, in the order the helper passes them to enableRule.
            if (TrafficGuard.isCallerAllowed())
                SavingService.addMapping(service, s, s1);
        }
    
        @Override
        public final void removeMapping(String s, String s1) {
            if (TrafficGuard.isCallerAllowed())
                SavingService.removeMapping(service, s, s1);
        }
    
        @Override
        public final void refresh() {
            if (TrafficGuard.isCallerAllowed())
                SavingService.refresh(service);
        }
    
        @Override
        public final String[] getDisabledApps() {
            String as[];
            if (!TrafficGuard.isCallerAllowed())
                as = null;
            else
                as = SavingService.getDisabledApps(service);
            return as;
        }
    
        @Override
        public final boolean hasMapping(String s, String s1) {
            boolean flag;
            if (!TrafficGuard.isCallerAllowed())
                flag = true;
            else
                flag = SavingService.hasMapping(service, s, s1);
            return flag;
        }
    
        @Override
        public final void setLevel(int i) {
            // No range check happens here; i goes straight to the manager.
            if (TrafficGuard.isCallerAllowed())
                SavingService.setLevel(service, i);
        }
    
        @Override
        public final int getLevel() {
            int i;
            if (!TrafficGuard.isCallerAllowed())
                i = -1;
            else
                i = SavingService.getLevel(service);
            return i;
        }
    
        @Override
        public final void setAppSaving(String s, boolean flag) {
            // flag becomes the included argument of setAppSaving.
            if (TrafficGuard.isCallerAllowed())
                SavingService.setAppSaving(service, s, flag);
        }
    
        @Override
        public final String[] getAppList() {
            String as[];
            if (!TrafficGuard.isCallerAllowed())
                as = null;
            else
                as = SavingService.getAppList(service);
            return as;
        }
    
        @Override
        public final boolean hasApp(String s) {
            boolean flag;
            // Refused callers get false here, as do isEnabled and isHostAllowed. This is unlike the
            // true fallback of the other boolean queries.
            if (!TrafficGuard.isCallerAllowed())
                flag = false;
            else
                flag = SavingService.hasApp(service, s);
            return flag;
        }
    
        @Override
        public final void setEnabled(boolean flag) {
            // This path is separate from start and stop: it goes to setSavingEnabled, not
            // startSaving or stopSaving.
            if (TrafficGuard.isCallerAllowed())
                SavingService.setEnabled(service, flag);
        }
    
        @Override
        public final boolean isEnabled() {
            boolean flag;
            // Refused callers read saving as inactive, whatever the manager holds.
            if (!TrafficGuard.isCallerAllowed())
                flag = false;
            else
                flag = SavingService.isEnabled(service);
            return flag;
        }
    
        @Override
        public final void addHost(String s) {
            if (TrafficGuard.isCallerAllowed())
                SavingService.addHost(service, s);
        }
    
        @Override
        public final void removeHost(String s) {
            if (TrafficGuard.isCallerAllowed())
                SavingService.removeHost(service, s);
        }
    
        @Override
        public final void flush() {
            // Triggers the manager's refreshApps.
            if (TrafficGuard.isCallerAllowed())
                SavingService.flush(service);
        }
    
        @Override
        public final String[] getRecentApps() {
            String as[];
            if (!TrafficGuard.isCallerAllowed())
                as = null;
            else
                as = SavingService.getRecentApps(service);
            return as;
        }
    
        @Override
        public final boolean isHostAllowed(String s) {
            boolean flag;
            // A false result means either not bypassed or refused, and the client cannot tell the
            // two apart.
            if (!TrafficGuard.isCallerAllowed())
                flag = false;
            else
                flag = SavingService.isHostAllowed(service, s);
            return flag;
        }
    }
}

package com.opera.max.sdk.saving;

import com.opera.max.core.order.TrafficGuard;

/**
 * Binder endpoint handed to clients of SavingService. Every call first checks
 * TrafficGuard.isCallerAllowed(). A refused setter does nothing and returns normally, so the
 * client gets no error. A refused getter returns a fixed fallback instead of the service's value.
 */
final class SavingService$1 extends SavingServiceStub {
    /**
     * Every permitted call goes to this instance, which is set once in the constructor.
     */
    final SavingService service;
    
    SavingService$1(SavingService savingservice) {
        super();
        service = savingservice;
    }
    
    @Override
    public final void start() {
        if (TrafficGuard.isCallerAllowed())
            SavingService.start(service);
    }
    
    @Override
    public final void stop() {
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
        if (TrafficGuard.isCallerAllowed())
            SavingService.registerStateListener(service, istatelistener);
    }
    
    @Override
    public final void unregisterStateListener(IStateListener istatelistener) {
        if (TrafficGuard.isCallerAllowed())
            SavingService.unregisterStateListener(service, istatelistener);
    }
    
    @Override
    public final void reset() {
        if (TrafficGuard.isCallerAllowed())
            SavingService.reset(service);
    }
    
    @Override
    public final void addApp(String s) {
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
        if (TrafficGuard.isCallerAllowed())
            SavingService.setEnabled(service, flag);
    }
    
    @Override
    public final boolean isEnabled() {
        boolean flag;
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
        if (!TrafficGuard.isCallerAllowed())
            flag = false;
        else
            flag = SavingService.isHostAllowed(service, s);
        return flag;
    }
}

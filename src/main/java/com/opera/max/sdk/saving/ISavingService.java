/*
 * Declares the operations a Binder-exposed saving service offers: starting and stopping saving,
 * reading status, saved bytes and level, editing and querying app, domain, host and two-string
 * mapping lists, toggling an enabled flag, and registering state listeners. SavingServiceStub maps
 * each incoming transaction code onto one of these methods.
 */
package com.opera.max.sdk.saving;

import android.os.IInterface;

public interface ISavingService extends IInterface {
    public abstract void addApp(String s);

    public abstract void addDomain(String s);

    public abstract void addHost(String s);

    public abstract void addMapping(String s, String s1);

    public abstract void clearApps();

    public abstract void flush();

    public abstract String[] getAppList();

    public abstract String[] getApps();

    public abstract String[] getDisabledApps();

    public abstract String[] getHosts();

    public abstract int getLevel();

    public abstract String[] getRecentApps();

    public abstract int getSavedBytes();

    public abstract int getStatus();

    public abstract boolean hasApp(String s);

    public abstract boolean hasMapping(String s, String s1);

    public abstract boolean isAppEnabled(String s);

    public abstract boolean isDomainAllowed(String s);

    public abstract boolean isEnabled();

    public abstract boolean isHostAllowed(String s);

    public abstract void refresh();

    /**
     * Listeners reach the service as binders, and SavingServiceStub converts each one with
     * IStateListenerStub.asInterface, so a listener from another process arrives here as a proxy.
     */
    public abstract void registerStateListener(IStateListener istatelistener);

    public abstract void removeApp(String s);

    public abstract void removeDomain(String s);

    public abstract void removeHost(String s);

    public abstract void removeMapping(String s, String s1);

    public abstract void reset();

    public abstract void resume();

    /**
     * Over Binder the flag travels as an int, and any nonzero value means true.
     */
    public abstract void setAppSaving(String s, boolean z);

    public abstract void setEnabled(boolean z);

    public abstract void setLevel(int i);

    public abstract void start();

    public abstract void stop();

    public abstract void unregisterStateListener(IStateListener istatelistener);
}

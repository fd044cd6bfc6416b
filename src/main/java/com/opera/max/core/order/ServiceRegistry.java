/*
 * Holds one lazily created instance per service key behind a process-wide singleton. getService
 * maps "saving", "traffic" and "query" to SavingManagerImpl, TrafficServiceImpl and
 * TrafficQueryManager. It creates each on first use and calls its init, open or clear method on
 * every lookup. An unknown key returns null.
 */
package com.opera.max.core.order;

import android.text.TextUtils;

public class ServiceRegistry {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed registry
     * to other threads.
     */
    private static volatile ServiceRegistry instance;

    public static ServiceRegistry getInstance() {
        if (instance == null) {
            synchronized (ServiceRegistry.class) {
                if (instance == null) {
                    instance = new ServiceRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * Makes the process-wide registry; each service is still made on its first lookup.
     */
    public static void init() {
        getInstance();
    }

    /**
     * Synchronized so concurrent lookups cannot create two instances of one service. open and
     * clear are called again on each lookup, but TrafficServiceImpl.open and
     * TrafficQueryManager.clear do nothing while their flags show they have already run.
     */
    public final synchronized Object getService(String serviceKey) {
        Object service = null;
        if (TextUtils.equals(serviceKey, "saving")) {
            if (savingService == null) {
                savingService = new SavingManagerImpl();
            }
            savingService.init();
            service = savingService;
        } else if (TextUtils.equals(serviceKey, "traffic")) {
            if (trafficService == null) {
                trafficService = new TrafficServiceImpl();
            }
            trafficService.open();
            service = trafficService;
        } else if (TextUtils.equals(serviceKey, "query")) {
            if (queryService == null) {
                queryService = new TrafficQueryManager();
            }
            queryService.clear();
            service = queryService;
        }
        return service;
    }

    private ServiceRegistry() {
    }

    private SavingManager savingService;

    private TrafficMonitor trafficService;

    private PackageStore queryService;
}

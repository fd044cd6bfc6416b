/*
 * Resolves host names on new threads, either asynchronously with the answer forwarded to an
 * attached VpnController, or blocking for up to 30 seconds. Asynchronous lookups are de-duplicated
 * through a shared set of lower-cased host names. A host is added to the set before its thread
 * starts and removed by the callback after forwarding.
 */
package com.opera.max.core.web;

import com.opera.max.core.interop.vpn.VpnController;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public final class DnsResolver {
    /**
     * Names are lower-cased in the default locale, so Example.com and example.com count as the
     * same pending lookup.
     */
    private static volatile Set<String> pendingHosts;
    private static DnsResolver instance = new DnsResolver();
    VpnController listener;

    private synchronized void markPending(String host) {
        pendingHosts.add(host.toLowerCase(Locale.getDefault()));
    }

    final synchronized void unmarkPending(String host) {
        pendingHosts.remove(host.toLowerCase(Locale.getDefault()));
    }

    public static DnsResolver getInstance() {
        return instance;
    }

    private  DnsResolver() {
        pendingHosts = new HashSet<>();
    }

    /**
     * A second call for a host still in flight does nothing. The callback forwards only lookups
     * that produced an address, but it always unmarks the host so it can be resolved again.
     */
    public final synchronized void resolveAsync(final String host) {
        if (!pendingHosts.contains(host.toLowerCase(Locale.getDefault()))) {
            this.markPending(host);

            LookupCallback callback = new LookupCallback() {
                @Override
                public final void onResult(LookupResult result) {
                    if (DnsResolver.this.listener != null && result != null && result.address != null) {
                        DnsResolver.this.listener.setProxyConfig(result);
                    }
                    unmarkPending(host);
                }
            };
            HostLookupTask hostLookupTask = new HostLookupTask(this, new LookupResult(host), callback);
            new Thread(hostLookupTask).start();
        }
    }

    /**
     * Not de-duplicated; returns null when the lookup failed or was still running after the 30,000
     * ms wait.
     */
    public final String resolveBlocking(String host) {
        LookupResult result = new LookupResult(host);
        HostLookupTask task = new HostLookupTask(this, result, null);
        Thread thread = new Thread(task);
        thread.start();
        try {
            thread.join(30000L);
        } catch (InterruptedException e) {
        }
        return result.address;
    }

    public final void setListener(VpnController listener) {
        this.listener = listener;
    }

    public final void clearListener() {
        this.listener = null;
    }

}

/*
 * Performs one name lookup on the running thread at lowered priority, writing the text address and
 * an IPv6 flag into the shared LookupResult.
 */
package com.opera.max.core.web;

import com.opera.max.core.util.ThreadUtils;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

final class HostLookupTask implements Runnable {
    final DnsResolver owner;
    private final LookupResult result;
    private final LookupCallback callback;

    public HostLookupTask(DnsResolver resolver, LookupResult res, LookupCallback cb) {
        this.owner = resolver;
        this.result = res;
        this.callback = cb;
    }

    @Override
    public final void run() {
        ThreadUtils.lowerThreadPriority();

        // Any exception leaves address null and ipv6 false; the callback still runs, so listeners
        // must handle a failed lookup.
        try {
            InetAddress address = InetAddress.getByName(this.result.host);
            this.result.address = address.getHostAddress();
            if (address instanceof Inet6Address) {
                this.result.ipv6 = true;
            }
        } catch (UnknownHostException e) {
        } catch (Exception e) {
        }

        // Blocking callers pass no callback and read the result after joining the thread.
        if (this.callback != null) {
            this.callback.onResult(this.result);
        }
    }
}

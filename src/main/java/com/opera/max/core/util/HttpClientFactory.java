package com.opera.max.core.util;

import com.opera.max.core.ApplicationEnvironment;
import com.u3b2.u3b1.u3b1.u3b1_2;
import com.u3b2.u3b1.u3b1.u3b7;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;

/**
 * Creates HTTP clients configured with the current proxy settings.
 */
public final class HttpClientFactory {

    private static WeakReference<u3b1_2> syncClientRef = new WeakReference<u3b1_2>(null);
    private static WeakReference<u3b7> asyncClientRef = new WeakReference<u3b7>(null);

    private static synchronized u3b1_2 obtainClient(boolean sync) {
        u3b1_2 client;
        if (sync) {
            client = syncClientRef.get();
        } else {
            client = asyncClientRef.get();
        }

        if (client == null) {
            if (sync) {
                client = new u3b1_2();
                syncClientRef = new WeakReference<u3b1_2>(client);
            } else {
                client = new u3b7();
                asyncClientRef = new WeakReference<u3b7>((u3b7) client);
            }
        }

        applyProxy(client);

        return client;
    }

    private static void applyProxy(u3b1_2 client) {
        setProxy(client, ProxyUtils.getDefaultProxy(ApplicationEnvironment.getAppContext()));
    }

    private static void setProxy(u3b1_2 client, HttpHost proxy) {
        if (proxy != null) {
            client.α().getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
        } else {
            client.α().getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
        }
    }

    /**
     * Returns the shared client, creating a new one if the cached one is no longer referenced.
     * The proxy settings are applied on every call.
     */
    public static synchronized u3b1_2 getSyncClient() {
        return obtainClient(true);
    }

    /**
     * Returns the shared u3b7 client, creating a new one if the cached one is no longer referenced.
     * The proxy settings are applied on every call.
     */
    public static synchronized u3b7 getAsyncClient() {
        return (u3b7) obtainClient(false);
    }

    public static u3b1_2 newClient() {
        u3b1_2 client = new u3b1_2();
        applyProxy(client);
        return client;
    }

    public static u3b1_2 newClientForUrl(String url) {
        u3b1_2 client = new u3b1_2();
        HttpHost proxyHost = null;
        try {
            URI uri = new URI(url);
            proxyHost = ProxyUtils.getProxyHost(ApplicationEnvironment.getAppContext(), uri);
        } catch (URISyntaxException e) {
            // Do nothing
        }

        setProxy(client, proxyHost);
        return client;
    }
}

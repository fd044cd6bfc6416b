package com.opera.max.core.util;

import com.opera.max.core.ApplicationEnvironment;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.SyncHttpClient;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;

/**
 * Creates HTTP clients configured with the current proxy settings.
 */
public final class HttpClientFactory {

    private static WeakReference<AsyncHttpClient> asyncClientRef = new WeakReference<AsyncHttpClient>(null);
    private static WeakReference<SyncHttpClient> syncClientRef = new WeakReference<SyncHttpClient>(null);

    private static synchronized AsyncHttpClient obtainClient(boolean async) {
        AsyncHttpClient client;
        if (async) {
            client = asyncClientRef.get();
        } else {
            client = syncClientRef.get();
        }

        if (client == null) {
            if (async) {
                client = new AsyncHttpClient();
                asyncClientRef = new WeakReference<AsyncHttpClient>(client);
            } else {
                client = new SyncHttpClient();
                syncClientRef = new WeakReference<SyncHttpClient>((SyncHttpClient) client);
            }
        }

        applyProxy(client);

        return client;
    }

    private static void applyProxy(AsyncHttpClient client) {
        setProxy(client, ProxyUtils.getDefaultProxy(ApplicationEnvironment.getAppContext()));
    }

    private static void setProxy(AsyncHttpClient client, HttpHost proxy) {
        if (proxy != null) {
            client.getHttpClient().getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
        } else {
            client.getHttpClient().getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
        }
    }

    /**
     * Returns the shared client, creating a new one if the cached one is no longer referenced.
     * The proxy settings are applied on every call.
     */
    public static synchronized AsyncHttpClient getAsyncClient() {
        return obtainClient(true);
    }

    /**
     * Returns the shared SyncHttpClient, creating a new one if the cached one is no longer referenced.
     * The proxy settings are applied on every call.
     */
    public static synchronized SyncHttpClient getSyncClient() {
        return (SyncHttpClient) obtainClient(false);
    }

    public static AsyncHttpClient newClient() {
        AsyncHttpClient client = new AsyncHttpClient();
        applyProxy(client);
        return client;
    }

    public static AsyncHttpClient newClientForUrl(String url) {
        AsyncHttpClient client = new AsyncHttpClient();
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

/*
 * Hands out AsyncHttpClient instances with proxy settings from ProxyUtils. getClient shares one
 * client held only weakly, creating a new one once it has been collected, and reapplies the
 * default proxy on every call; newClient and newClientForUrl always build a fresh client.
 */
package com.opera.max.core.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.opera.max.core.ApplicationEnvironment;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpHost;

public final class HttpClients {

	private static WeakReference<AsyncHttpClient> clientRef = new WeakReference<AsyncHttpClient>(null);

	private static WeakReference plainClientRef = new WeakReference<AsyncHttpClient>(null);

	private static synchronized AsyncHttpClient getOrCreateClient() {
		AsyncHttpClient client = clientRef.get();

		if (client == null) {
			client = new AsyncHttpClient();
			clientRef = new WeakReference<AsyncHttpClient>(client);
		}
		// Applied on each call, not only on creation, so the shared client follows a change in the
		// default proxy.
		applyDefaultProxy(client);
		return client;
	}

	private static void applyDefaultProxy(AsyncHttpClient client) {
		Context context = ApplicationEnvironment.getAppContext();
		HttpHost proxy = ProxyUtils.getDefaultProxy(context);
		applyProxy(client, proxy);
	}
	
	private static void applyProxy(AsyncHttpClient client, HttpHost proxy) {
		// A null proxy removes the route parameter, so the client connects directly.
		if (proxy != null) {
			client.getHttpClient().getParams().setParameter("http.route.default-proxy", proxy);
		} else {
			client.getHttpClient().getParams().removeParameter("http.route.default-proxy");
		}
	}
	
	public static synchronized AsyncHttpClient getClient() {
		return getOrCreateClient();
	}

	public static AsyncHttpClient newClient() {
		AsyncHttpClient client = new AsyncHttpClient();
		applyDefaultProxy(client);
		return client;
	}
	
	public static AsyncHttpClient newClientForUrl(String url) {
		AsyncHttpClient client = new AsyncHttpClient();
		HttpHost proxy = null;
		try {
			URI uri = new URI(url);
			Context context = ApplicationEnvironment.getAppContext();
			proxy = ProxyUtils.getProxyHost(context, uri);
		} catch (URISyntaxException e) { }
		applyProxy(client, proxy);
		return client;
	}
	
}

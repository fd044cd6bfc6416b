/*
 * Finds the HTTP proxy the system would use for a URI and applies it to an Apache HttpClient.
 * findProxy reads android.net.Proxy host and port on a type 0 network before API 11, and otherwise
 * asks the default ProxySelector and takes its first answer. getProxyHost turns an HTTP-typed
 * result into an HttpHost, and applyProxy installs that as the client's default route proxy. A
 * null result means a direct connection.
 */
package com.opera.max.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;

public class ProxyUtils {
    /**
     * Fixed at class load; when true, ProxySelector lookups are serialised on the ProxyUtils class
     * lock.
     */
    private static final boolean useSelector;

    static {
        // true only on Android 4.4.0 - 4.4.3, where the default proxy selector is accessed under a lock
        boolean flag = true;
        if (Build.VERSION.SDK_INT >= 19) {
            String s = Build.VERSION.RELEASE;
            int i = s.indexOf("4.4.");
            // Example: release 4.4.2 finds the match at index 0 and '2' is not above '3', so flag
            // stays true; 4.4.4 gives false, and 4.4 or 5.0, lacking the match, give false too.
            if (i >= 0 && i + 4 < s.length()) {
                if (s.charAt(i + 4) > '3')
                    flag = false;
            } else
                flag = false;
        } else {
            flag = false;
        }
        useSelector = flag;
    }

    private ProxyUtils() {
    }

    public static void applyProxy(HttpClient httpclient, Context context, URI uri) {
        HttpHost httphost = getProxyHost(context, uri);
        // Without an HTTP proxy the client is left unchanged, so any route proxy set earlier
        // stays.
        if (httphost != null)
            httpclient.getParams().setParameter("http.route.default-proxy", httphost);
    }

    private static Proxy findProxy(Context context, URI uri) {
        java.net.Proxy proxy;
        assert context != null;
        proxy = java.net.Proxy.NO_PROXY;
        NetworkInfo networkinfo = ((ConnectivityManager)context.getSystemService("connectivity")).getActiveNetworkInfo();
        if (networkinfo != null && networkinfo.getType() == 0 && Build.VERSION.SDK_INT < 11) {
            String s = android.net.Proxy.getHost(context);
            int j = android.net.Proxy.getPort(context);
            if (!TextUtils.isEmpty(s)) {
                int l;
                // A port of -1 means none was set, and 80 is used.
                if (j == -1)
                    l = 80;
                else
                    l = j;
                proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(s, l));
            }
        } else {
            try {
                if (useSelector) {
                    synchronized (ProxyUtils.class) {
                        // Only the first entry of the selector's list is used.
                        proxy = ProxySelector.getDefault().select(uri).get(0);
                    }
                } else {
                    proxy = ProxySelector.getDefault().select(uri).get(0);
                }
            } catch (IllegalArgumentException ignored) {
            }
        }
        return proxy;
    }

    public static HttpHost getDefaultProxy(Context context) {
        try {
            // Probes with a fixed plain-http URI, returning the proxy the system picks for http
            // requests.
            return getProxyHost(context, new URI("http://probe.example"));
        } catch (URISyntaxException urisyntaxexception) {
            return null;
        }
    }

    public static HttpHost getProxyHost(Context context, URI uri) {
        int i;
        int j;
        String s;
        i = -1;
        j = -1;
        s = null;
        try {
            Proxy proxy = findProxy(context, uri);
            // Only HTTP-type proxies are converted; DIRECT and SOCKS results yield null.
            if (proxy != null && proxy.type() == Proxy.Type.HTTP) {
                SocketAddress socketaddress = proxy.address();
                if (!(socketaddress instanceof InetSocketAddress)) {
                    j = -1;
                    s = null;
                } else {
                    InetAddress inetaddress = ((InetSocketAddress) socketaddress).getAddress();
                    // A resolved address is used as its numeric string; an unresolved one keeps
                    // its host name.
                    if (inetaddress != null) {
                        s = inetaddress.getHostAddress();
                        j = ((InetSocketAddress) socketaddress).getPort();
                    } else {
                        s = ((InetSocketAddress) socketaddress).getHostName();
                        j = ((InetSocketAddress) socketaddress).getPort();
                    }
                }
            } else {
                j = i;
            }
        } catch (Exception ignored) {
            // Any exception during lookup yields null, as does an empty host.
            j = i;
        }
        if (!TextUtils.isEmpty(s)) {
            // Example: a proxy at host h with port 0 yields HttpHost(h, 80).
            if (j == -1 || j == 0)
                j = 80;
            return new HttpHost(s, j);
        } else {
            return null;
        }
    }
}

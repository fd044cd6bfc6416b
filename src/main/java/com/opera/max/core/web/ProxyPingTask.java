/*
 * Background check of the tunnel proxy: it sends GET /ping through the ClusterConfig tunnel used
 * as an HTTP proxy, then acts on the status code on the UI thread. A 200 clears the owner's
 * pending poll and turns off two settings. Any other code asks PollScheduler to reschedule, with
 * the flag false for 503 and true otherwise.
 */
package com.opera.max.core.web;

import android.os.AsyncTask;

import com.opera.max.core.AppSettings;
import com.opera.max.core.SettingKey;
import com.opera.max.core.vpn.ClusterConfig;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

final class ProxyPingTask extends AsyncTask {
    final PollScheduler owner;

    private ProxyPingTask(PollScheduler scheduler) {
        this.owner = scheduler;
    }

    ProxyPingTask(PollScheduler scheduler, byte b) {
        this(scheduler);
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        return pingProxy();
    }

    @Override
    protected final void onPostExecute(Object obj) {
        // pingProxy always returns a boxed Integer, so this unboxing always gets a code.
        switch (((Integer) obj).intValue()) {
            case 200:
                // Removing the queued poll and clearing scheduled together leave the owner with no
                // pending ping.
                this.owner.handler.removeCallbacks(this.owner.pollTask);
                this.owner.scheduled = false;
                AppSettings.getInstance().setSetting(SettingKey.VPN_DIRECT_MODE, false);
                AppSettings.getInstance().setSetting(SettingKey.PERIODIC_GEOIP_CHECK_ENABLED, false);
                return;
            case 503:
                PollScheduler.reschedule(this.owner, false);
                return;
            default:
                // Also taken for 0, which pingProxy returns when there is no cluster or the
                // request fails.
                PollScheduler.reschedule(this.owner, true);
                return;
        }
    }

    private static Integer pingProxy() {
        ClusterConfig cluster = ClusterConfig.getInstance();
        if (cluster == null) {
            return Integer.valueOf(0);
        }
        int result = 0;
        HttpURLConnection connection = null;
        try {
            String proxyHost = cluster.tunnel.getHost();
            int proxyPort = cluster.tunnel.getPort();
            Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
            // The URL names the proxy host itself, and the request is routed through that same
            // host and port as an HTTP proxy.
            connection = (HttpURLConnection) new URL("http://" + proxyHost + "/ping").openConnection(proxy);
            connection.setRequestMethod("GET");
            // getResponseCode performs the request; if it throws, result stays 0.
            result = connection.getResponseCode();
        } catch (Exception e) {
        }
        // Placed after the catch so the connection is released on failure as well.
        if (connection != null) {
            connection.disconnect();
        }
        return Integer.valueOf(result);
    }
}

/*
 * Singleton HTTP response handler that keeps the VPN cluster address current. It registers with
 * EventBus to track the network type and passes it to native code. It posts a JSON description of
 * the device and network to a fixed endpoint, either on request or on a timer, and that timer runs
 * on a named background thread. Each response, success or failure, records the time in
 * UserSettings in seconds. A valid reply may set the cluster and the interval before the next
 * update is scheduled.
 */
package com.opera.max.core.util;

import android.text.TextUtils;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.UserSettings;
import com.opera.max.core.vpn.ClusterConfig;
import com.opera.max.core.web.Ipv6Checks;
import com.opera.max.core.web.NetworkSnapshot;
import com.opera.max.core.web.NetworkType;
import com.opera.max.core.web.VpnState;
import com.opera.max.core.web.VpnStateManager;
import com.opera.max.swig.java_c_bridge;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public final class TurboServerIpUpdater extends AsyncHttpResponseHandler {
    private static TurboServerIpUpdater instance = null;
    private static final String IP_UPDATER_THREAD_NAME = "TurboServerIPUpdater";

    /**
     * Stays at NETWORK_3G until the first NetworkSnapshot arrives; its ordinal is what goes into
     * requests and native code.
     */
    public NetworkType networkType = NetworkType.NETWORK_3G;

    protected TurboServerIpUpdater() {
        EventBus.register(this);
    }

    /**
     * Created lazily on first use, which also registers the instance with EventBus.
     */
    public static TurboServerIpUpdater getInstance() {
        if (instance == null)
            instance = new TurboServerIpUpdater();
        return instance;
    }

    /**
     * The ordinal is what crosses to native code and the JSON body, so the NetworkType constant
     * order is significant.
     */
    public void onEvent(NetworkSnapshot snapshot) {
        networkType = snapshot.networkType;
        java_c_bridge.setNetworkType(networkType.ordinal());
    }

    /**
     * An empty networkInfo, or a body that fails to build and comes back empty, sends nothing.
     */
    public void requestUpdate(String networkInfo) {
        if (!TextUtils.isEmpty(networkInfo)) {
            final String updateInfo = buildUpdateInfo(networkInfo);
            if (!TextUtils.isEmpty(updateInfo)) {
                ThreadUtils.removeAllFromThread(IP_UPDATER_THREAD_NAME);
                // Runs on the same named thread that scheduleNextUpdate posts to, with this
                // instance receiving the response.
                ThreadUtils.runOnBackgroundThread(new Runnable() {
                    @Override
                    public void run() {
                        StringEntity entity = null;
                        try {
                            entity = new StringEntity(updateInfo, "UTF-8");
                        } catch (Exception e) {
                            return;
                        }
                        AsyncHttpClient client = HttpClientFactory.getAsyncClient();
                        client.post(
                                ApplicationEnvironment.getAppContext(),
                                "http://ipupdate.example/traffic/turboip",
                                entity,
                                "application/json",
                                TurboServerIpUpdater.this);
                    }
                }, IP_UPDATER_THREAD_NAME);
            }
        }
    }

    /**
     * Example: last update 1000 s, interval 3600 s and now 2000 s gives 2600 s; at now 5000 s the
     * value is negative and becomes 0.
     */
    public void scheduleNextUpdate() {
        long delaySeconds = UserSettings.getInstance().getIpLastUpdateTime() +
                UserSettings.getInstance().getIpUpdateInterval() - System.currentTimeMillis() / 1000L;
        if (delaySeconds < 0) {
            delaySeconds = 0;
        }
        if (delaySeconds > 864000L) {
            // a delay of more than 10 days is treated as invalid; update right away
            delaySeconds = 0;
        }

        ThreadUtils.postToNamedThreadDelayed(new Runnable() {
            @Override
            public void run() {
                // While updates are disabled, IPv6 checks are off or the VPN is not started, no
                // request is sent. The time is recorded and polling resumes one full interval
                // later.
                if (!UserSettings.getInstance().isIpUpdateEnabled()
                        || !Ipv6Checks.isEnabled(ApplicationEnvironment.getAppContext())
                        || VpnStateManager.getInstance().getServiceState() != VpnState.STARTED) {
                    UserSettings.getInstance().setIpLastUpdateTime(System.currentTimeMillis() / 1000L);
                    scheduleNextUpdate();
                    return;
                }
                // Timer-driven requests carry only the base fields, with no extra network keys.
                String networkInfo = null;
                final String updateInfo = buildUpdateInfo(networkInfo);
                StringEntity entity = null;
                try {
                    entity = new StringEntity(updateInfo, "UTF-8");
                } catch (Exception e) {
                    return;
                }

                AsyncHttpClient client = HttpClientFactory.getAsyncClient();
                client.post(
                        ApplicationEnvironment.getAppContext(),
                        "http://ipupdate.example/traffic/turboip",
                        entity,
                        "application/json",
                        TurboServerIpUpdater.this);
            }
        }, delaySeconds * 1000L, IP_UPDATER_THREAD_NAME);
    }

    /**
     * Builds the base request fields, then merges the keys of networkInfo, whose values replace
     * base fields that share a name. Any exception, such as malformed networkInfo JSON, returns an
     * empty string.
     */
    private String buildUpdateInfo(String networkInfo) {
        JSONObject json = new JSONObject();
        try {
            String name = DeviceInfo.getNetworkType().name() +
                    ":" + ApnUtils.getCarrierApn();

            json.put("uid", DeviceInfo.getUid())
                    .put("apn", name)
                    .put("name", "update_ip");
            final String channelId = DeviceInfo.getChannelId();
            json.put("channel_id", channelId)
                    .put("api_version", "0.1")
                    .put("network", networkType.ordinal())
                    .put("version", DeviceInfo.getVersionName());

            if (!TextUtils.isEmpty(networkInfo)) {
                JSONObject networkJson = new JSONObject(networkInfo);
                Iterator it = networkJson.keys();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    json.put(key, networkJson.get(key));
                }
            }
        } catch (Exception e) {
            return "";
        }
        return json.toString();
    }

    /**
     * Does nothing, not even reschedule, while updates are disabled. Otherwise the time is
     * recorded even for failures, so a failed request waits a full interval before the next
     * attempt.
     */
    private void handleResponse(int status, byte[] response) {
        // configure next update
        if (UserSettings.getInstance().isIpUpdateEnabled()) {
            long curTime = System.currentTimeMillis() / 1000L;
            UserSettings.getInstance().setIpLastUpdateTime(curTime);
            if (status == 200 && response != null) {
                try {
                    String jsonStr = new String(response, "UTF-8");
                    JSONObject jobj = new JSONObject(jsonStr);

                    String cluster = jobj.optString("ip", null);
                    if (!TextUtils.isEmpty(cluster)) {
                        // A cluster value without a colon is ignored.
                        if (cluster.indexOf(':') != -1)
                            ClusterConfig.setCluster(ApplicationEnvironment.getAppContext(), cluster);
                    }
                    String interval = jobj.optString("interval", null);
                    if (!TextUtils.isEmpty(interval)) {
                        // Only a positive parsed interval is stored; zero means unparsable and
                        // keeps the current setting.
                        int updateIterval = parseInterval(interval);
                        if (updateIterval > 0)
                            UserSettings.getInstance().setIpUpdateInterval(updateIterval);
                    }
                } catch (JSONException e) {
                } catch (UnsupportedEncodingException e) {
                }
            }
            scheduleNextUpdate();
        }
    }

    /**
     * Returns seconds: "2h" gives 7200 and " 30M " gives 1800, while "90", "5s" or "xh" give 0.
     */
    private static int parseInterval(String interval) {
        int result = 0;
        if (!TextUtils.isEmpty(interval)) {
            String iv = interval.trim().toLowerCase();
            try {
                if (iv.endsWith("h")) {
                    String ivh = iv.substring(0, iv.length() - 1);
                    int ih = Integer.parseInt(ivh);
                    result = ih * 60 * 60;
                } else if (iv.endsWith("m")) {
                    String ivm = iv.substring(0, iv.length() - 1);
                    int im = Integer.parseInt(ivm);
                    result = im * 60;
                }
            } catch (NumberFormatException e) {
            }
        }
        return result;
    }

    @Override
    public void onSuccess(int status, Header[] headers, byte[] response) {
        handleResponse(status, response);
    }

    @Override
    public void onFailure(int status, Header[] headers, byte[] res, Throwable throwable) {
        handleResponse(status, res);
    }

    public void setEnabled(boolean enabled) {
        // Calling with the current state does nothing.
        if (enabled != UserSettings.getInstance().isIpUpdateEnabled()) {
            UserSettings.getInstance().setIpUpdateEnabled(enabled);
            if (enabled) {
                // start update now
                UserSettings.getInstance().setIpLastUpdateTime(0);
                scheduleNextUpdate();
            } else {
                // Disabling reverts the cluster to "default" and removes work queued on the
                // updater thread.
                ClusterConfig.setCluster(ApplicationEnvironment.getAppContext(), "default");
                ThreadUtils.removeAllFromThread(IP_UPDATER_THREAD_NAME);
            }
        }
    }
}

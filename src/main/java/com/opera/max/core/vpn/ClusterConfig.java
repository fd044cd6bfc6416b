package com.opera.max.core.vpn;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import java.util.Random;

/**
 * The saving proxy cluster that the native loop connects to, with the loop's options, kept in
 * preferences. The cluster is a setting ("host[:port],..."): the IP updater sets it, "default"
 * goes back to the built-in one, and it can name any host, this machine included.
 */
public final class ClusterConfig {
    private static final String PREFS_NAME = "com.opera.max.cluster";
    private static final String DEFAULT_CLUSTER = "turbo.example";
    private static final int DEFAULT_PORT = 12419;

    private static ClusterConfig instance;

    public ServerList tunnel;
    /**
     * Identifies this install to the cluster; made once and kept.
     */
    public int clientId;
    public long timestamp;
    public boolean ready;
    public boolean pendingSave;
    public String customCluster;
    public boolean devBuild;

    private ClusterConfig(Context context) {
        SharedPreferences prefs = preferences(context);
        tunnel = new ServerList(prefs.getString("cluster", DEFAULT_CLUSTER), prefs.getString("selected", null),
                prefs.getString("custom", null));
        clientId = prefs.getInt("client_id", 0);
        if (clientId == 0) {
            clientId = 1 + new Random().nextInt(Integer.MAX_VALUE);
            prefs.edit().putInt("client_id", clientId).apply();
        }
        timestamp = prefs.getLong("timestamp", 0);
        ready = prefs.getBoolean("ready", false);
        pendingSave = prefs.getBoolean("pending_save", false);
        customCluster = prefs.getString("custom_cluster", "");
        devBuild = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Null until init has run once.
     */
    public static synchronized ClusterConfig getInstance() {
        return instance;
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new ClusterConfig(context);
        }
    }

    /**
     * Saves the changes made since init.
     */
    public static synchronized void refresh(Context context) {
        if (instance != null) {
            preferences(context).edit()
                    .putString("selected", instance.tunnel.getSelected())
                    .putString("custom", instance.tunnel.getCustom())
                    .putLong("timestamp", instance.timestamp)
                    .putBoolean("ready", instance.ready)
                    .putBoolean("pending_save", instance.pendingSave)
                    .putString("custom_cluster", instance.customCluster)
                    .apply();
        }
    }

    public static int getPort() {
        return DEFAULT_PORT;
    }

    /**
     * Stores the cluster and selects its first server; "default" restores the built-in cluster.
     */
    public static synchronized void setCluster(Context context, String cluster) {
        SharedPreferences.Editor editor = preferences(context).edit().remove("selected");
        if ("default".equals(cluster)) {
            editor.remove("cluster");
            cluster = DEFAULT_CLUSTER;
        } else {
            editor.putString("cluster", cluster);
        }
        editor.apply();
        if (instance != null) {
            instance.tunnel = new ServerList(cluster, null, instance.tunnel.getCustom());
        }
    }
}

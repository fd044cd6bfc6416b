package com.opera.max.core.interop.bridge;

import android.content.Context;
import android.content.Intent;

import com.opera.max.core.interop.vpn.VpnController;
import com.opera.max.core.vpn.NativeVPNService;

/**
 * Holds the controller of the running VPN service, set between its start and stop, and starts and
 * stops that service for the app.
 */
public final class ServiceBridge {
    private static volatile VpnController trafficMap;

    public static VpnController getTrafficMap() {
        return trafficMap;
    }

    public static void setTrafficMap(VpnController controller) {
        trafficMap = controller;
    }

    public static void startService(Context context) {
        context.startService(new Intent(context, NativeVPNService.class));
    }

    /**
     * Stops the running service: its controller tears the native loop down and lets the service
     * stop itself. Does nothing while no service runs.
     */
    public static void sendUidTraffic() {
        VpnController controller = trafficMap;
        if (controller != null) {
            controller.refresh();
        }
    }
}

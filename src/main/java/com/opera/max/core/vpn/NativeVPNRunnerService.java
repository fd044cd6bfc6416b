/*
 * Hosts a VpnController with no tunnel device. The controller starts in onCreate and stops in
 * onDestroy. It refuses every uid, accepts every route, reports -1 as its descriptor and stops
 * itself on refresh. Returning 1 (START_STICKY) asks the system to restart the service after it is
 * killed, and binding returns null.
 */
package com.opera.max.core.vpn;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class NativeVPNRunnerService extends Service implements VpnHost {
    private VpnController controller = new VpnController(this);

    public NativeVPNRunnerService() {
    }

    @Override
    public final Context getContext() {
        return this;
    }

    @Override
    public void onCreate() {
        this.controller.start2();
    }

    @Override
    public void onDestroy() {
        this.controller.stop2();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return 1;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void refresh() {
        this.stopSelf();
    }

    @Override
    public final boolean isUidAllowed(int uid) {
        return false;
    }

    @Override
    public final boolean checkRoute(String ipv4, String ipv6) {
        return true;
    }

    @Override
    public final int getMark() {
        return -1;
    }
}

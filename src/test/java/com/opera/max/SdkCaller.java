package com.opera.max;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.Signature;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.opera.max.sdk.traffic.ITrafficService;
import com.opera.max.sdk.traffic.TrafficEntry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Another app on the phone that uses the app's services: it binds a service by the class name
 * that the manifest declares, as its intent would, and calls through its own copy of the binder
 * contract (asInterface gives a proxy that writes each call into a parcel, since in the caller's
 * process the binder is remote).
 */
final class SdkCaller implements ServiceConnection {
    private IBinder binder;

    /** The key that signs the app, and the apps that its maker ships beside it. */
    static final Signature MAKERS_KEY = new Signature("6d616b657273");

    /** Installs the calling app and makes its uid the caller of the binder calls that follow. */
    static void callAs(String pkg, int uid) {
        callAs(pkg, uid, MAKERS_KEY);
    }

    /** The same, with the calling app signed by the given key (the app itself by its maker's). */
    static void callAs(String pkg, int uid, Signature key) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{MAKERS_KEY};
        StatsScenario.installApp(pkg, uid, pkg);
        packages.getInternalMutablePackageInfo(pkg).signatures = new Signature[]{key};
        ShadowBinder.setCallingUid(uid);
    }

    /**
     * The host creates the service and hands its binder to the connection of whoever binds the
     * intent (Android's part); the caller binds and receives it.
     */
    static IBinder bind(Class<? extends Service> cls) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(app.getPackageName(), cls.getName());
        // Android binds another app only to a service that the manifest declares exported.
        if (!app.getPackageManager().resolveService(intent, 0).serviceInfo.exported) {
            throw new SecurityException("not exported: " + cls.getName());
        }
        Service service = Robolectric.buildService(cls, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
        SdkCaller caller = new SdkCaller();
        app.bindService(intent, caller, Context.BIND_AUTO_CREATE);
        StatsScenario.idle();
        return caller.binder;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        binder = service;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        binder = null;
    }

    /** One call as the interface compiler's proxy makes it: token, arguments, then the reply. */
    static Parcel call(IBinder binder, String descriptor, int code, Object... args) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        for (Object arg : args) {
            if (arg instanceof Integer) {
                data.writeInt((Integer) arg);
            } else if (arg instanceof Long) {
                data.writeLong((Long) arg);
            } else if (arg instanceof Boolean) {
                data.writeInt((Boolean) arg ? 1 : 0);
            } else if (arg instanceof IBinder) {
                data.writeStrongBinder((IBinder) arg);
            } else {
                data.writeString((String) arg);
            }
        }
        try {
            binder.transact(code, data, reply, 0);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
        data.recycle();
        reply.setDataPosition(0);
        reply.readException();
        return reply;
    }

    /** The caller's proxy of the traffic statistics binder. */
    static final class TrafficProxy implements ITrafficService {
        private static final String DESCRIPTOR = "com.opera.max.sdk.traffic.ITrafficService";
        private final IBinder remote;

        private TrafficProxy(IBinder remote) {
            this.remote = remote;
        }

        static ITrafficService asInterface(IBinder binder) {
            return binder == null ? null : new TrafficProxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public void clearStats(String operatorId) {
            call(remote, DESCRIPTOR, 1, operatorId);
        }

        @Override
        public Map getEntryMap(String operatorId, long start, long end, boolean force) {
            return call(remote, DESCRIPTOR, 2, operatorId, start, end, force).readHashMap(TrafficEntry.class.getClassLoader());
        }

        @Override
        public TrafficEntry getEntry(String operatorId, int uid, long start, long end, boolean force) {
            Parcel reply = call(remote, DESCRIPTOR, 3, operatorId, uid, start, end, force);
            return reply.readInt() != 0 ? TrafficEntry.CREATOR.createFromParcel(reply) : null;
        }

        @Override
        public TrafficEntry[] getEntries(String operatorId, int uid, long start, long end, long interval, boolean force) {
            return call(remote, DESCRIPTOR, 4, operatorId, uid, start, end, interval, force).createTypedArray(TrafficEntry.CREATOR);
        }
    }
}

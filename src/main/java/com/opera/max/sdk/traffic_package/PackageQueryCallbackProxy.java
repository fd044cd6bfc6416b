/*
 * Sender side of the callback protocol: each PackageQueryCallback call becomes a one-way Binder
 * transaction on the remote object. Each call writes the interface token and then its arguments in
 * a fixed order under code 1 or 2, and PackageQueryCallbackStub reads them back in the same order.
 */
package com.opera.max.sdk.traffic_package;

import android.os.IBinder;
import android.os.RemoteException;

final class PackageQueryCallbackProxy implements PackageQueryCallback {

    private IBinder remote;

    PackageQueryCallbackProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    @Override
    public final void onPackageChanged(String value) throws RemoteException {
        android.os.Parcel data = android.os.Parcel.obtain();
        try {
            data.writeInterfaceToken("com.opera.max.sdk.traffic_package.IPackageQueryResult");
            data.writeString(value);
            // FLAG_ONEWAY with a null reply returns without waiting for the receiver to handle the
            // call.
            remote.transact(1, data, null, android.os.IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public final void onTrafficUpdate(int type, String query, String value, long amount) throws RemoteException {
        android.os.Parcel data = android.os.Parcel.obtain();
        try {
            data.writeInterfaceToken("com.opera.max.sdk.traffic_package.IPackageQueryResult");
            // This order must match the stub's reads: int, string, string, long.
            data.writeInt(type);
            data.writeString(query);
            data.writeString(value);
            data.writeLong(amount);
            remote.transact(2, data, null, android.os.IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

}

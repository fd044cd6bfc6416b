package com.opera.max.sdk.traffic_package;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class PackageQueryResultProxy implements IPackageQueryResult {
    private IBinder remote;

    PackageQueryResultProxy(IBinder remote) {
        this.remote = remote;
    }

    public final IBinder asBinder() {
        return this.remote;
    }

    public final void onError(String packageName) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.opera.max.sdk.traffic_package.IPackageQueryResult");
            _data.writeString(packageName);
            // Flag 1 is IBinder.FLAG_ONEWAY, so the call returns without waiting for the receiver
            // and no reply parcel is needed. The parcel is recycled in finally, even when transact
            // throws.
            this.remote.transact(1, _data, null, 1);
        } finally {
            _data.recycle();
        }
    }

    /**
     * Arguments are written as an int, two strings and a long, matching the read order in
     * IPackageQueryResultStub case 2.
     */
    public final void onPackageInfo(int type, String packageName, String label, long fristPayTime) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.opera.max.sdk.traffic_package.IPackageQueryResult");
            _data.writeInt(type);
            _data.writeString(packageName);
            _data.writeString(label);
            _data.writeLong(fristPayTime);
            this.remote.transact(2, _data, null, 1);
        } finally {
            _data.recycle();
        }
    }
}

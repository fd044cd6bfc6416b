/*
 * Receiving-side Binder base for IPackageQueryResult callbacks. It decodes the two callback codes
 * and calls the abstract methods, using the same argument order in which PackageQueryResultProxy
 * writes them.
 */
package com.opera.max.sdk.traffic_package;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IPackageQueryResultStub extends Binder implements IPackageQueryResult {
    /**
     * Neither callback case writes to the reply, because the proxy sends these transactions
     * one-way with no reply parcel.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 1: // onError
                data.enforceInterface("com.opera.max.sdk.traffic_package.IPackageQueryResult");
                onError(data.readString());
                return true;
            case 2: // onPackageInfo
                data.enforceInterface("com.opera.max.sdk.traffic_package.IPackageQueryResult");
                onPackageInfo(data.readInt(), data.readString(), data.readString(), data.readLong());
                return true;
            case 1598968902:
                reply.writeString("com.opera.max.sdk.traffic_package.IPackageQueryResult");
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}

/*
 * Receiver side of the callback protocol: subclasses implement the two callback methods, and
 * onTransact unpacks transactions 1 and 2 into calls on them.
 */
package com.opera.max.sdk.traffic_package;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class PackageQueryCallbackStub extends Binder implements PackageQueryCallback {

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString("com.opera.max.sdk.traffic_package.IPackageQueryResult");
                return true;
            case 1:
                // enforceInterface throws SecurityException when the sender's token differs from
                // this descriptor.
                data.enforceInterface("com.opera.max.sdk.traffic_package.IPackageQueryResult");
                this.onPackageChanged(data.readString());
                return true;
            case 2:
                data.enforceInterface("com.opera.max.sdk.traffic_package.IPackageQueryResult");
                this.onTrafficUpdate(data.readInt(), data.readString(), data.readString(), data.readLong());
                return true;
        }
        // Codes other than these fall back to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }

}

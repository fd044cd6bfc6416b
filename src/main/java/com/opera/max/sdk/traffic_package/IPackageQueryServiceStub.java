/*
 * Server-side Binder base for IPackageQueryService. It maps transaction codes to the abstract
 * methods, reads arguments in wire order, and encodes results into the reply parcel. A registered
 * callback binder is turned into an IPackageQueryResult: a remote binder is wrapped in
 * PackageQueryResultProxy, while a same-process object is used directly.
 */
package com.opera.max.sdk.traffic_package;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IPackageQueryServiceStub extends Binder implements IPackageQueryService {
    public IBinder asBinder() {
        return this;
    }

    /**
     * Attaching the descriptor lets same-process callers get this object back from
     * queryLocalInterface instead of a proxy.
     */
    public IPackageQueryServiceStub() {
        attachInterface(this, "com.opera.max.sdk.traffic_package.IPackageQueryService");
    }

    /**
     * Transaction codes do not follow the declaration order of the interface. Codes 1 to 6 cover
     * the queries, 7 registerCallback, 8 getCount, 9 setPackageLimit and 10 setPackageState.
     * Client and server must agree on every number.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean _result = false;
        IInterface iin;
        switch (code) {
            case 7: // registerCallback
                data.enforceInterface("com.opera.max.sdk.traffic_package.IPackageQueryService");
                // A null binder in the parcel leads to registerCallback being called with null
                // rather than the call being rejected.
                IPackageQueryResult resultCallback = null;
                IBinder b = data.readStrongBinder();
                if (b != null) {
                    // A callback object living in this process answers its own descriptor, so it
                    // is used without a proxy; any other binder is wrapped so that calls reach it
                    // through transact.
                    iin = b.queryLocalInterface("com.opera.max.sdk.traffic_package.IPackageQueryResult");
                    if (iin != null && iin instanceof IPackageQueryResult) {
                        resultCallback = (IPackageQueryResult) iin;
                    } else {
                        resultCallback = new PackageQueryResultProxy(b);
                    }
                }
                registerCallback(resultCallback);
                reply.writeNoException();
                return true;
            case 8: // getCount
                data.enforceInterface("com.opera.max.sdk.traffic_package.IPackageQueryService");
                // Java evaluates arguments left to right, so the first int read becomes type and
                // the second becomes typeType, matching the order the client wrote them.
                int _result2 = getCount(data.readInt(), data.readInt());
                reply.writeNoException();
                reply.writeInt(_result2);
                return true;
            case 1: // getPackageName
                data.enforceInterface("com.opera.max.sdk.traffic_package.IPackageQueryService");
                String _result3 = getPackageName(data.readInt());
                reply.writeNoException();
                reply.writeString(_result3);
                return true;
            case 2: // isPackageFlagged
                data.enforceInterface("com.opera.max.sdk.traffic_package.IPackageQueryService");
                boolean isPackageFlagged = isPackageFlagged(data.readInt(), data.readString());
                reply.writeNoException();
                // Each boolean result is sent back as an int, 1 for true and 0 for false.
                if (isPackageFlagged) {
                    _result = true;
                } else {
                    _result = false;
                }
                reply.writeInt(_result ? 1 : 0);
                return true;
            case 5: // getPackageKey
                data.enforceInterface("com.opera.max.sdk.traffic_package.IPackageQueryService");
                String _result4 = getPackageKey(data.readInt());
                reply.writeNoException();
                reply.writeString(_result4);
                return true;
            case 6: // isPackageBlocked
                data.enforceInterface("com.opera.max.sdk.traffic_package.IPackageQueryService");
                boolean isPackageBlocked = isPackageBlocked(data.readInt(), data.readString());
                reply.writeNoException();
                if (isPackageBlocked) {
                    _result = true;
                } else {
                    _result = false;
                }
                reply.writeInt(_result ? 1 : 0);
                return true;
            case 3: // getPackageLabel
                data.enforceInterface("com.opera.max.sdk.traffic_package.IPackageQueryService");
                String _result5 = getPackageLabel(data.readInt());
                reply.writeNoException();
                reply.writeString(_result5);
                return true;
            case 4: // isPackageUnlimited
                data.enforceInterface("com.opera.max.sdk.traffic_package.IPackageQueryService");
                boolean isPackageUnlimited = isPackageUnlimited(data.readInt(), data.readString());
                reply.writeNoException();
                if (isPackageUnlimited) {
                    _result = true;
                } else {
                    _result = false;
                }
                reply.writeInt(_result ? 1 : 0);
                return true;
            // The setters write only the no-exception header, because they return nothing.
            case 10: // setPackageState
                data.enforceInterface("com.opera.max.sdk.traffic_package.IPackageQueryService");
                setPackageState(data.readInt(), data.readString());
                reply.writeNoException();
                return true;
            case 9: // setPackageLimit
                data.enforceInterface("com.opera.max.sdk.traffic_package.IPackageQueryService");
                setPackageLimit(data.readInt(), data.readString());
                reply.writeNoException();
                return true;
            // IBinder.INTERFACE_TRANSACTION: answers with this interface's descriptor.
            case 1598968902:
                reply.writeString("com.opera.max.sdk.traffic_package.IPackageQueryService");
                return true;
            // Unknown codes fall through to Binder's default handling.
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}

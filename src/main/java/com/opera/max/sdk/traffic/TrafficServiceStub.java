/*
 * Server-side Binder base for ITrafficService. It unpacks each incoming transaction by its numeric
 * code, calls the matching abstract method implemented by TrafficService.TrafficBinder, and writes
 * the result into the reply parcel. The argument read order and reply layout in each case form the
 * wire contract with clients.
 */
package com.opera.max.sdk.traffic;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public abstract class TrafficServiceStub extends Binder implements ITrafficService {
    public IBinder asBinder() {
        return this;
    }

    /**
     * Registering this object under the descriptor lets queryLocalInterface return it directly to
     * callers in the same process, so those calls skip parceling.
     */
    public TrafficServiceStub() {
        attachInterface(this, "com.opera.max.sdk.traffic.ITrafficService");
    }

    /**
     * Every case checks the interface token before reading anything, then reads the arguments in
     * the exact order the client wrote them. Codes 1 to 4 map to clearStats, getEntryMap, getEntry
     * and getEntries.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean booleanValue = false;
        String callerId;
        Map map;
        switch (code) {
            case 1: // clearStats
                data.enforceInterface("com.opera.max.sdk.traffic.ITrafficService");
                clearStats(data.readString());
                reply.writeNoException();
                return true;
            case 2: // getEntryMap
                data.enforceInterface("com.opera.max.sdk.traffic.ITrafficService");
                callerId = data.readString();
                long startTime = data.readLong();
                long endTime = data.readLong();
                boolean forceRefresh;
                // Booleans travel as ints, and any nonzero value means true.
                if (data.readInt() != 0) {
                    forceRefresh = true;
                } else {
                    forceRefresh = false;
                }
                map = getEntryMap(callerId, startTime, endTime, forceRefresh);
                reply.writeNoException();
                // writeMap serialises the HashMap of uid to TrafficEntry; a null map from a denied
                // caller is also written.
                reply.writeMap(map);
                return true;
            case 3: // getEntry
                data.enforceInterface("com.opera.max.sdk.traffic.ITrafficService");
                callerId = data.readString();
                int uid = data.readInt();
                long startTime2 = data.readLong();
                long endTime2 = data.readLong();
                boolean forceRefresh2;
                if (data.readInt() != 0) {
                    forceRefresh2 = true;
                } else {
                    forceRefresh2 = false;
                }
                TrafficEntry _result = getEntry(callerId, uid, startTime2, endTime2, forceRefresh2);
                reply.writeNoException();
                // A leading 1 or 0 marker tells the client whether an entry follows, which keeps a
                // null result distinguishable from an empty entry. Flag 1 is
                // Parcelable.PARCELABLE_WRITE_RETURN_VALUE.
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }
                return true;
            case 4: // getEntries
                data.enforceInterface("com.opera.max.sdk.traffic.ITrafficService");
                callerId = data.readString();
                int uid2 = data.readInt();
                long startTime3 = data.readLong();
                long endTime3 = data.readLong();
                long unitTime = data.readLong();
                if (data.readInt() != 0) {
                    booleanValue = true;
                }
                TrafficEntry[] _result2 = getEntries(callerId, uid2, startTime3, endTime3, unitTime, booleanValue);
                reply.writeNoException();
                // writeTypedArray also encodes a null array, and a null element inside the array
                // gets its own marker.
                reply.writeTypedArray(_result2, 1);
                return true;
            // IBinder.INTERFACE_TRANSACTION: replies with the descriptor string so clients can ask
            // which interface this binder implements.
            case 1598968902:
                reply.writeString("com.opera.max.sdk.traffic.ITrafficService");
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}

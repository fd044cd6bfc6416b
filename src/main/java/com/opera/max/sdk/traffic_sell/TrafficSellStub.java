/*
 * Server side of a Binder interface. The platform delivers each incoming call to onTransact, which
 * checks the caller's interface token and reads the arguments from the request parcel in a fixed
 * order. It then calls the matching abstract SellService method, which a subclass implements, and
 * writes a no-exception marker plus any result to the reply. Listener binders are wrapped through
 * SellListenerStub.asInterface before they are passed on.
 */
package com.opera.max.sdk.traffic_sell;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * BINDER服务stub
 */
public abstract class TrafficSellStub extends Binder implements SellService {
    /**
     * Attaching the interface lets queryLocalInterface on this binder return this object itself
     * when the descriptor matches.
     */
    public TrafficSellStub() {
        attachInterface(this, "com.opera.max.sdk.traffic_sell.ITrafficSellService");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        boolean bool = true;
        switch (i) {
            // This matches IBinder.INTERFACE_TRANSACTION, so the reply carries just the descriptor
            // with no exception marker.
            case 1598968902:
                parcel2.writeString("com.opera.max.sdk.traffic_sell.ITrafficSellService");
                break;
            case 1:
                parcel.enforceInterface("com.opera.max.sdk.traffic_sell.ITrafficSellService");
                String appid = parcel.readString();
                boolean queryOrders = queryOrders(appid);
                parcel2.writeNoException();
                // Booleans travel as ints: 1 for true, 0 for false.
                parcel2.writeInt(queryOrders ? 1 : 0);
                break;
            case 2:
                parcel.enforceInterface("com.opera.max.sdk.traffic_sell.ITrafficSellService");
                // The read order must match the caller's write order exactly: string, string, int,
                // string, double. Any mismatch shifts every later field.
                String appid1   = parcel.readString();
                String product  = parcel.readString();
                int    cny      = parcel.readInt();
                String packageName = parcel.readString();
                double usd      = parcel.readDouble();

                boolean purchaseProduct = purchaseProduct(appid1, product, cny, packageName, usd);
                parcel2.writeNoException();
                parcel2.writeInt(purchaseProduct ? 1 : 0);
                break;
            case 3:
                parcel.enforceInterface("com.opera.max.sdk.traffic_sell.ITrafficSellService");
                requestProducts();
                parcel2.writeNoException();
                break;
            case 4:
                parcel.enforceInterface("com.opera.max.sdk.traffic_sell.ITrafficSellService");
                registerListener(SellListenerStub.asInterface(parcel.readStrongBinder()));
                parcel2.writeNoException();
                break;
            case 5:
                parcel.enforceInterface("com.opera.max.sdk.traffic_sell.ITrafficSellService");
                unregisterListener(SellListenerStub.asInterface(parcel.readStrongBinder()));
                parcel2.writeNoException();
                break;
            default:
                // Unknown codes fall through to Binder, which returns false for codes it does not
                // handle.
                bool = super.onTransact(i, parcel, parcel2, i2);
                break;
        }
        return bool;
    }
}

package com.opera.max.sdk.traffic_sell;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * A caller's listener of the traffic selling binder. Nothing in the app calls the listener, so it
 * carries no calls of its own.
 */
public abstract class SellListenerStub extends Binder implements IInterface {
    static final String DESCRIPTOR = "com.opera.max.sdk.traffic_sell.ITrafficSellListener";

    public SellListenerStub() {
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /**
     * Null for a null binder, the local listener when it lives in this process, else the remote
     * binder as an interface.
     */
    public static IInterface asInterface(final IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        return local != null ? local : () -> binder;
    }
}

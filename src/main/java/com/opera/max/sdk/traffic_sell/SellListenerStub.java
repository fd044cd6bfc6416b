package com.opera.max.sdk.traffic_sell;

import android.os.IBinder;
import android.os.IInterface;

/**
 * A caller's listener of the traffic selling binder, as the binder reads it from a parcel. Nothing
 * in the app calls the listener, so it carries no calls of its own.
 */
public final class SellListenerStub {
    static final String DESCRIPTOR = "com.opera.max.sdk.traffic_sell.ITrafficSellListener";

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

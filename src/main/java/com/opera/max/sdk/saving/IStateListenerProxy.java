/*
 * Calls an IStateListener that lives behind an IBinder, usually in another process. Each callback
 * writes the interface descriptor and its int into a pooled Parcel and sends it with a transaction
 * code that IStateListenerStub.onTransact decodes.
 */
package com.opera.max.sdk.saving;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class IStateListenerProxy
    implements IStateListener
{

    IStateListenerProxy(IBinder ibinder)
    {
        remote = ibinder;
    }

    @Override
    public final IBinder asBinder()
    {
        return remote;
    }

    @Override
    public final void onSavingStarted(int i)
        throws RemoteException
    {
        Parcel parcel = Parcel.obtain();
        try
        {
            parcel.writeInterfaceToken("com.opera.max.sdk.saving.IStateListener");
            parcel.writeInt(i);
            // Flag 1 is IBinder.FLAG_ONEWAY: the call returns without waiting for the receiver, so
            // there is no reply parcel. Code 1 must match the onSavingStarted case in the stub.
            remote.transact(1, parcel, null, 1);
        }
        finally
        {
            // Recycling in finally returns the parcel to the pool even when transact throws
            // RemoteException.
            parcel.recycle();
        }
    }

    @Override
    public final void onSavingStopped(int i)
        throws RemoteException
    {
        Parcel parcel = Parcel.obtain();
        try
        {
            parcel.writeInterfaceToken("com.opera.max.sdk.saving.IStateListener");
            parcel.writeInt(i);
            remote.transact(2, parcel, null, 1);
        }
        finally
        {
            parcel.recycle();
        }
    }

    private IBinder remote;
}

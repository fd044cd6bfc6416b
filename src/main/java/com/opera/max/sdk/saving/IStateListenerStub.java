/*
 * Receives IStateListener callbacks over Binder. onTransact checks the descriptor, reads the int
 * and calls the abstract onSavingStarted or onSavingStopped that a subclass implements.
 * asInterface is the entry point for code holding a raw IBinder, such as SavingServiceStub, and
 * yields either a local object or an IStateListenerProxy.
 */
package com.opera.max.sdk.saving;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IStateListenerStub extends Binder
    implements IStateListener
{

    public IStateListenerStub()
    {
    }

    /**
     * A null binder gives null. An object that queryLocalInterface returns as an IStateListener is
     * used directly. Any other binder is wrapped in a new proxy, so two calls with the same remote
     * binder give two different objects.
     */
    public static IStateListener asInterface(IBinder ibinder)
    {
        IStateListener obj;
        if(ibinder == null)
        {
            obj = null;
        } else
        {
            IInterface iinterface = ibinder.queryLocalInterface("com.opera.max.sdk.saving.IStateListener");
            if(iinterface != null && (iinterface instanceof IStateListener))
                obj = (IStateListener)iinterface;
            else
                obj = new IStateListenerProxy(ibinder);
        }
        return obj;
    }

    @Override
    public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int j)
        throws RemoteException
    {
        boolean flag = true;
        switch(i)
        {
        case 1:
            // enforceInterface checks the token written by the proxy's writeInterfaceToken and
            // throws on a mismatch, before the int is read.
            parcel.enforceInterface("com.opera.max.sdk.saving.IStateListener");
            onSavingStarted(parcel.readInt());
            break;

        case 2:
            parcel.enforceInterface("com.opera.max.sdk.saving.IStateListener");
            onSavingStopped(parcel.readInt());
            break;

        // interface descriptor query
        case 1598968902:
            parcel1.writeString("com.opera.max.sdk.saving.IStateListener");
            break;

        default:
            // Codes not handled here go to Binder's own handling, which decides the returned
            // result.
            flag = super.onTransact(i, parcel, parcel1, j);
            break;
        }
        return flag;
    }
}

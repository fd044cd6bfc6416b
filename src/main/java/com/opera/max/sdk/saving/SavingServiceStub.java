/*
 * Server side of ISavingService. A subclass supplies the operations, and the constructor registers
 * this Binder under the service descriptor. For each incoming transaction code, onTransact checks
 * the descriptor and reads the arguments in the order the caller wrote them. It then calls the
 * matching method and writes a reply whose first part is always the exception header, followed by
 * any result.
 */
package com.opera.max.sdk.saving;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class SavingServiceStub extends Binder
    implements ISavingService
{

    public SavingServiceStub()
    {
        // Attaching the descriptor lets queryLocalInterface in this process return this object, so
        // local callers skip parceling.
        attachInterface(this, "com.opera.max.sdk.saving.ISavingService");
    }

    @Override
    public IBinder asBinder()
    {
        return this;
    }

    /**
     * Codes 1 to 34 are fixed by position, not by theme (15 is resume, placed between the domain
     * codes), and must agree with whatever client writes the transactions. Changing a number
     * breaks existing callers.
     */
    @Override
    public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int j)
        throws RemoteException
    {
        boolean flag = true;
        switch(i)
        {
        case 1:
            // Every case checks the interface token before reading arguments, so a parcel meant
            // for another interface fails before any method runs.
            parcel.enforceInterface("com.opera.max.sdk.saving.ISavingService");
            start();
            // The reply starts with the no-exception header, and a client reads that header before
            // any result, so it must come before writeInt or writeStringArray.
            parcel1.writeNoException();
            break;

        case 2:
            parcel.enforceInterface("com.opera.max.sdk.saving.ISavingService");
            stop();
            parcel1.writeNoException();
            break;

        case 3:
        {
            parcel.enforceInterface("com.opera.max.sdk.saving.ISavingService");
            int l = getStatus();
            parcel1.writeNoException();
            // Results are written after the header, for example status 3 becomes the header
            // followed by the int 3.
            parcel1.writeInt(l);
            break;
        }

        case 4:
        {
            parcel.enforceInterface("com.opera.max.sdk.saving.ISavingService");
            int k = getSavedBytes();
            parcel1.writeNoException();
            parcel1.writeInt(k);
            break;
        }

        case 5:
            parcel.enforceInterface("com.opera.max.sdk.saving.ISavingService");
            // A null binder in the parcel reaches registerStateListener as a null listener,
            // because asInterface returns null for it.
            registerStateListener(IStateListenerStub.asInterface(parcel.readStrongBinder()));
            parcel1.writeNoException();
            break;

        case 6:
            parcel.enforceInterface("com.opera.max.sdk.saving.ISavingService");
            // asInterface builds a fresh proxy for a remote binder, so this listener is a new
            // object rather than the one registered. Matching it by asBinder() finds the same
            // remote listener, and comparing the objects themselves does not.
            unregisterStateListener(IStateListenerStub.asInterface(parcel.readStrongBinder()));
            parcel1.writeNoException();
            break;

        case 7:
            parcel.enforceInterface("com.opera.max.sdk.saving.ISavingService");
            reset();
            parcel1.writeNoException();
            break;

        case 8:
            parcel.enforceInterface("com.opera.max.sdk.saving.ISavingService");
            addApp(parcel.readString());
            parcel1.writeNoException();
            break;

        case 9:
            parcel.enforceInterface("com.opera.max.sdk.saving.ISavingService");
            removeApp(parcel.readString());
            parcel1.writeNoException();
            break;

        case 10:
            parcel.enforceInterface("com.opera.max.sdk.saving.ISavingService");
            clearApps();
            parcel1.writeNoException();
            break;

        case 11:
        {
            parcel.enforceInterface("com.opera.max.sdk.saving.ISavingService");
            boolean flag2 = isAppEnabled(parcel.readString());
            parcel1.writeNoException();
            // Booleans go back as an int, 1 for true and 0 for false.
            parcel1.writeInt(flag2 ? 1 : 0);
            break;
        }

        case 12:
        {
            parcel.enforceInterface("com.opera.max.sdk.saving.ISavingService");
            String as5[] = getApps();
            parcel1.writeNoException();
            // writeStringArray also accepts a null array and encodes it as length -1, which lets a
            // client tell null apart from an empty array.
            parcel1.writeStringArray(as5);
            break;
        }

        case 13:
            parcel.enforceInterface("com.opera.max.sdk.saving.ISavingService");
            addDomain(parcel.readString());
            parcel1.writeNoException();
            break;

        case 14:
            parcel.enforceInterface("com.opera.max.sdk.saving.ISavingService");
            removeDomain(parcel.readString());
            parcel1.writeNoException();
            break;

        case 15:
            parcel.enforceInterface("com.opera.max.sdk.saving.ISavingService");
            resume();
            parcel1.writeNoException();
            break;

        case 16:
        {
            parcel.enforceInterface("com.opera.max.sdk.saving.ISavingService");
            boolean flag1 = isDomainAllowed(parcel.readString());
            parcel1.writeNoException();
            parcel1.writeInt(flag1 ? 1 : 0);
            break;
        }

        case 17:
        {
            parcel.enforceInterface("com.opera.max.sdk.saving.ISavingService");
            String as4[] = getHosts();
            parcel1.writeNoException();
            parcel1.writeStringArray(as4);
            break;
        }

        case 18:
            parcel.enforceInterface("com.opera.max.sdk.saving.ISavingService");
            // Java evaluates arguments left to right, so the first string in the parcel becomes
            // the first argument. The caller must write the two strings in that order.
            addMapping(parcel.readString(), parcel.readString());
            parcel1.writeNoException();
            break;

        case 19:
            parcel.enforceInterface("com.opera.max.sdk.saving.ISavingService");
            removeMapping(parcel.readString(), parcel.readString());
            parcel1.writeNoException();
            break;

        case 20:
            parcel.enforceInterface("com.opera.max.sdk.saving.ISavingService");
            refresh();
            parcel1.writeNoException();
            break;

        case 21:
        {
            parcel.enforceInterface("com.opera.max.sdk.saving.ISavingService");
            boolean flag3 = hasMapping(parcel.readString(), parcel.readString());
            parcel1.writeNoException();
            parcel1.writeInt(flag3 ? 1 : 0);
            break;
        }

        case 22:
        {
            parcel.enforceInterface("com.opera.max.sdk.saving.ISavingService");
            String as3[] = getDisabledApps();
            parcel1.writeNoException();
            parcel1.writeStringArray(as3);
            break;
        }

        case 23:
            parcel.enforceInterface("com.opera.max.sdk.saving.ISavingService");
            // Any int is passed through unchecked, so range rules belong to the setLevel
            // implementation.
            setLevel(parcel.readInt());
            parcel1.writeNoException();
            break;

        case 24:
        {
            parcel.enforceInterface("com.opera.max.sdk.saving.ISavingService");
            int j1 = getLevel();
            parcel1.writeNoException();
            parcel1.writeInt(j1);
            break;
        }

        case 25:
        {
            parcel.enforceInterface("com.opera.max.sdk.saving.ISavingService");
            String s1 = parcel.readString();
            // Reading the string into a local first fixes the order, string then int. An int of 0
            // gives false and any other value, for example 2, gives true.
            setAppSaving(s1, parcel.readInt() != 0);
            parcel1.writeNoException();
            break;
        }

        case 26:
        {
            parcel.enforceInterface("com.opera.max.sdk.saving.ISavingService");
            String as2[] = getAppList();
            parcel1.writeNoException();
            parcel1.writeStringArray(as2);
            break;
        }

        case 27:
        {
            parcel.enforceInterface("com.opera.max.sdk.saving.ISavingService");
            boolean flag4 = hasApp(parcel.readString());
            parcel1.writeNoException();
            parcel1.writeInt(flag4 ? 1 : 0);
            break;
        }

        case 28:
            parcel.enforceInterface("com.opera.max.sdk.saving.ISavingService");
            // The same nonzero-means-true rule as setAppSaving applies here.
            setEnabled(parcel.readInt() != 0);
            parcel1.writeNoException();
            break;

        case 29:
        {
            parcel.enforceInterface("com.opera.max.sdk.saving.ISavingService");
            boolean flag5 = isEnabled();
            parcel1.writeNoException();
            parcel1.writeInt(flag5 ? 1 : 0);
            break;
        }

        case 30:
            parcel.enforceInterface("com.opera.max.sdk.saving.ISavingService");
            addHost(parcel.readString());
            parcel1.writeNoException();
            break;

        case 31:
            parcel.enforceInterface("com.opera.max.sdk.saving.ISavingService");
            removeHost(parcel.readString());
            parcel1.writeNoException();
            break;

        case 32:
            parcel.enforceInterface("com.opera.max.sdk.saving.ISavingService");
            flush();
            parcel1.writeNoException();
            break;

        case 33:
        {
            parcel.enforceInterface("com.opera.max.sdk.saving.ISavingService");
            String as1[] = getRecentApps();
            parcel1.writeNoException();
            parcel1.writeStringArray(as1);
            break;
        }

        case 34:
        {
            parcel.enforceInterface("com.opera.max.sdk.saving.ISavingService");
            boolean flag6 = isHostAllowed(parcel.readString());
            parcel1.writeNoException();
            parcel1.writeInt(flag6 ? 1 : 0);
            break;
        }

        // interface descriptor query
        case 1598968902:
            // The descriptor query needs no token check and no exception header. The reply is just
            // the descriptor string.
            parcel1.writeString("com.opera.max.sdk.saving.ISavingService");
            break;

        default:
            // Unknown codes are passed to Binder, whose result becomes this method's return value.
            flag = super.onTransact(i, parcel, parcel1, j);
            break;
        }
        // True tells the Binder framework that the code was handled here.
        return flag;
    }
}

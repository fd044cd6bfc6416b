/*
 * Callback contract for saving start and stop events, each carrying one int value.
 */
package com.opera.max.sdk.saving;

import android.os.IInterface;
import android.os.RemoteException;

public interface IStateListener extends IInterface {
    public abstract void onSavingStarted(int i) throws RemoteException;

    public abstract void onSavingStopped(int i) throws RemoteException;
}

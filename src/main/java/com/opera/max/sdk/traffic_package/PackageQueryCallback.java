/*
 * Callback for package-change and traffic-update events; each method declares RemoteException
 * because the receiver may live in another process.
 */
package com.opera.max.sdk.traffic_package;

import android.os.IInterface;
import android.os.RemoteException;

public interface PackageQueryCallback extends IInterface {

    void onPackageChanged(String value) throws RemoteException;

    void onTrafficUpdate(int type, String query, String code, long amount) throws RemoteException;

}

/*
 * Callback a package-query client implements to receive either an error for a package or that
 * package's uid, name, token and timeout.
 */
package com.opera.max.sdk.traffic_package;

import android.os.IInterface;
import android.os.RemoteException;

public interface IPackageQueryResult extends IInterface {

    void onError(String packageName) throws RemoteException;
    void onPackageInfo(int uid, String packageName, String token, long timeOut) throws RemoteException;
}

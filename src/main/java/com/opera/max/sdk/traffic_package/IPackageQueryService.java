/*
 * Binder interface for registering a result callback and for reading or changing per-package
 * state, each looked up by an int type argument.
 */
package com.opera.max.sdk.traffic_package;

import android.os.IInterface;

public interface IPackageQueryService extends IInterface {
    
    void registerCallback(IPackageQueryResult resultCallback);
    int getCount(int type, int typeType);
    String getPackageName(int type);
    boolean isPackageFlagged(int type, String packageName);
    String getPackageKey(int type);
    boolean isPackageBlocked(int type, String packageName);
    String getPackageLabel(int type);
    boolean isPackageUnlimited(int type, String packageName);
    void setPackageState(int type, String packageName);
    void setPackageLimit(int type, String packageName);
}

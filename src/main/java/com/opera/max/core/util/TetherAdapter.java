package com.opera.max.core.util;

import android.content.Context;
import android.net.ConnectivityManager;

import java.lang.reflect.Method;

public final class TetherAdapter {
    
    /**
     * getTetheredIfaces is not in the public SDK, so it is reached by reflection. Any failure,
     * including its absence, yields EnabledState.Unknown.
     */
    public static EnabledState getTetheredInterfaces(Context context) {
        String[] ifaces;
        
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Method method = cm.getClass().getMethod("getTetheredIfaces");
            method.setAccessible(true);
            ifaces = (String[]) method.invoke(cm);
            return EnabledState.fromStrings(ifaces);
        } catch (Exception exception) {
            return EnabledState.Unknown;
        }
    }
    
}

/*
 * Lazily created singleton that native code calls back into. A log-upload call forwards its
 * argument to the server IP updater, and other call types are ignored.
 */
package com.opera.max.core;

import com.opera.max.core.util.TurboServerIpUpdater;
import com.opera.max.core.vpn.NativeVPN;
import com.opera.max.swig.Java4Native;

public final class NativeLogBridge extends Java4Native {
    private static NativeLogBridge instance;
    
    private NativeLogBridge() {
        super();
    }
    
    public static NativeLogBridge getInstance() {
        if (instance == null) instance = new NativeLogBridge();
        return instance;
    }
    
    @Override
    public final void call_fun(int funType, String arg) {
        // The match is by ordinal, so reordering NativeCallType changes which integer triggers
        // this.
        if (funType == NativeCallType.UPLOAD_STREAMWATCHER_LOG.ordinal()) {
            TurboServerIpUpdater.getInstance().requestUpdate(arg);
        }
    }
    
    @Override
    public final void boostLog(char level, String tag, final String message) {
    }
    
    static {
        // The native library loads when the class initializes, before any instance exists.
        NativeVPN.loadNativeLibrary();
        instance = null;
    }
}

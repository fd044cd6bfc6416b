/*
 * A lazily created single Java4Native subclass. Its callbacks for logging, function calls and
 * safe-download URL queries have empty bodies, so native calls to them have no effect here.
 */
package com.opera.max.core;

import com.opera.max.core.vpn.NativeVPN;
import com.opera.max.swig.Java4Native;

public final class NativeCallbackHandler extends Java4Native {
    static {
        // Runs when the class is first loaded, before getInstance can create an instance.
        NativeVPN.loadNativeLibrary();
    }

    private static NativeCallbackHandler instance = null;

    private NativeCallbackHandler() {
    }

    public static NativeCallbackHandler getInstance() {
        if (instance == null) {
            instance = new NativeCallbackHandler();
        }
        return instance;
    }

    @Override
    public final void boostLog(final char level, final String tag, final String message) {
    }

    @Override
    public final void call_fun(final int functionId, final String argument) {
    }

    @Override
    public final void querySafeDownloadUrl(final int requestId, final String url, final String data,
                                           final int flags) {
    }
}

package com.opera.max;

import android.content.Context;
import android.os.IBinder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.function.Supplier;

/**
 * The host's tethering service (registered in robolectric.properties): Robolectric has none, and
 * the framework's TetheringManager polls for it and waits for its answer without end. Here nothing
 * is tethered.
 */
@Implements(className = "android.net.TetheringManager", isInAndroidSdk = false)
public class ShadowTetheringManager {

    @Implementation
    protected void __constructor__(Context context, Supplier<IBinder> connectorSupplier) {
    }

    @Implementation
    protected String[] getTetheredIfaces() {
        return new String[0];
    }
}

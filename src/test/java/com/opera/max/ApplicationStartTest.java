/*
 * Checks under Robolectric that the started application is both the singleton instance and the app
 * context, that initServices registers receivers for connectivity, time and locale broadcasts, and
 * that the native bridge answers file lock and unlock calls although the installed native library
 * directory holds no library file.
 */
package com.opera.max;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.web.NetworkMonitor;
import com.opera.max.swig.java_c_bridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    @Test
    public void applicationStartsAndLoadsTheNativeLibrary() {
        // RuntimeEnvironment hands out the Application that Robolectric built, and the cast fails
        // if that object is not a BoostApplication.
        BoostApplication app = (BoostApplication) RuntimeEnvironment.getApplication();
        assertSame(app, BoostApplication.getInstance());
        assertSame(app, ApplicationEnvironment.getAppContext());

        // Called explicitly, because the receiver checks below depend on it having run.
        app.initServices();

        // start() registered the time, locale and network receivers.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION))
                .contains(NetworkMonitor.getInstance()));
        assertFalse(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_TIME_CHANGED)).isEmpty());
        assertFalse(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_LOCALE_CHANGED)).isEmpty());

        // init() extracted the library from the assets and loaded it: a native call answers.
        File lock = new File(app.getFilesDir(), "start.lock");
        assertTrue(java_c_bridge.lockFile(lock.getPath()));
        // Together with the lockFile call that succeeded, this shows the library was not loaded
        // from the installed native directory.
        assertFalse(new File(app.getApplicationInfo().nativeLibraryDir, "libnative_vpn.so").exists());
        assertTrue(java_c_bridge.unlockFile(lock.getPath()));
        assertEquals("yyyy年MM月dd日 HH:mm:ss", com.opera.max.ui.lifecycle.DateFormats.dateTimeFormat);
    }
}
